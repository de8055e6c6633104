package com.mobile.bizo.adbutton;

/** What an ad button opens when tapped. */
public interface AdButtonInfo {
	String getUrl();
}
