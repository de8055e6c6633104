package com.mobile.bizo.tattoolibrary;

/**
 * The effect-screen tutorial comes in two parts: FIRST when a photo is opened, SECOND once a
 * tattoo is placed. Each finished part is reported to MainActivity.onTutorialPartShown.
 */
public final class TutorialManager {
	public enum TutorialPart {
		FIRST, SECOND
	}
}
