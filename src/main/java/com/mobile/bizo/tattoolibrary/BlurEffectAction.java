/*
 * Undo entry holding one blur value under the key "blur"; applying it hands the value to the
 * view's setTattooBlur, and valueString writes it out as text for saving.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public final class BlurEffectAction extends TattooUndoAction {
  private float blurValue;

  public BlurEffectAction(float blurValue) {
    this.blurValue = blurValue;
  }

  /**
   * Float.parseFloat throws NumberFormatException if the text that parseValue returns is not a
   * number, so a damaged saved entry fails here.
   */
  public BlurEffectAction(String value) {
    blurValue = Float.parseFloat(parseValue(value));
  }

  @Override
  protected String valueString() {
    return String.valueOf(blurValue);
  }

  @Override
  public void apply(EffectView view) {
    view.setTattooBlur(blurValue);
  }

  @Override
  protected String key() {
    return "blur";
  }

  @Override
  public int getLabelRes() {
    return R.string.effect_undo_blur;
  }
}
