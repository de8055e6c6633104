/*
 * Callbacks through which EffectFragment hands work to its host: rating, sharing, leaving,
 * closing, tutorials, choosing a tattoo, and rotating or saving the photo.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Matrix;

import com.mobile.bizo.tattoolibrary.RotateBitmapTask.RotationAngle;

/**
 * 
 * 
 * EffectEventListener - interface
 * Callbacks used by "EffectFragment"
 *
 */
public interface EffectEventListener {

	public abstract void onRateClicked();

	public abstract void onShare();

	public abstract void onLeaveRequested();

	public abstract void onEffectClosed();

	public abstract void showTutorial(TutorialManager.TutorialPart tutorialPart);

	/**
	 * Rotation and saving both take a RotationCallback, which receives the outcome as a valid
	 * flag.
	 */
	public abstract void rotateBitmap(RotationAngle angle, RotationCallback callback);

	public abstract void onChooseTattoo(EffectFragment effectFragment);

	public abstract void savePhoto(boolean share, Matrix baseMatrix, EffectFilter filter, RotationCallback callback);

}
