package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

/**
 * Undo entry for the initial placement. Applying it tells the view that the add was undone.
 */
public final class AddEffectAction extends TattooUndoAction {
  public AddEffectAction() {
  }

  public AddEffectAction(String value) {
  }

  @Override
  public void apply(EffectView view) {
    view.notifyAddUndone();
  }

  @Override
  protected String valueString() {
    return "";
  }

  @Override
  protected String key() {
    return "add";
  }

  @Override
  public int getLabelRes() {
    return R.string.effect_undo_add;
  }
}
