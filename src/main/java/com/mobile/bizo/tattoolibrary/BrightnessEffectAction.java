/*
 * Keeps one brightness float for the undo list under the key "brightness". valueString writes the
 * value as text, and the String constructor reads that text back.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

/**
 * Undo entry holding a brightness value. apply passes it to setTattooBrightness.
 */
public final class BrightnessEffectAction extends TattooUndoAction {
  private float brightnessValue;

  public BrightnessEffectAction(float brightnessValue) {
    this.brightnessValue = brightnessValue;
  }

  /**
   * If parseValue returns text that is not a number, Float.parseFloat throws
   * NumberFormatException, so a damaged saved entry fails while it is being built.
   */
  public BrightnessEffectAction(String value) {
    brightnessValue = Float.parseFloat(parseValue(value));
  }

  @Override
  protected String valueString() {
    return String.valueOf(brightnessValue);
  }

  @Override
  public void apply(EffectView view) {
    view.setTattooBrightness(brightnessValue);
  }

  @Override
  protected String key() {
    return "brightness";
  }

  @Override
  public int getLabelRes() {
    return R.string.effect_undo_brightness;
  }
}
