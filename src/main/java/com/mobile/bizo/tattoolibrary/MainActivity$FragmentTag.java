package com.mobile.bizo.tattoolibrary;

/**
 * Constant names are used as fragment tags and back-stack names, so renaming one breaks lookups.
 */
public enum MainActivity$FragmentTag {
	MENU, GALLERY, PRO_VERSION, PHOTO_SOURCE, MORE_APPS, EFFECT, RESULT_PHOTO, SHARE, SETTINGS, CREATE_TATTOO, TATTOO, USERS_CONTENT_GALLERY, USERS_CONTENT_VIEWER, USERS_CONTENT_RANKING, USERS_CONTENT_RANKING_PROFILE, USERS_CONTENT, TATTOO_CHOOSER
}
