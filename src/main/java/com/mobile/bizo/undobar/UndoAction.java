package com.mobile.bizo.undobar;

/** Told how an undo bar ended: undone, timed out (or replaced by another bar), or cleared by the app. */
public interface UndoAction {
	void onUndo();

	void onHide();

	void onClear();
}
