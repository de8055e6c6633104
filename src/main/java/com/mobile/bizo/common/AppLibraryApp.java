package com.mobile.bizo.common;

import android.app.Application;

import org.acra.ACRA;
import org.acra.config.ConfigurationBuilder;
import org.acra.sender.HttpSender;

/**
 * Base Application of the maker's apps: starts crash reporting and knows the maker's server.
 */
public abstract class AppLibraryApp extends Application {
	/**
	 * Host (and port) of the maker's server: the system property "homecloud.ip", by default this
	 * machine.
	 */
	public static String HOMECLOUD_IP = System.getProperty("homecloud.ip", "127.0.0.1");

	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this, configureACRA());
	}

	/**
	 * Subclasses add to the configuration made by configureACRAFormUri.
	 */
	protected ConfigurationBuilder configureACRA() {
		return configureACRAFormUri();
	}

	/**
	 * Reports go as JSON by POST to the maker's server. The platform's handler still gets each
	 * crash, so a crash ends the process the usual way.
	 */
	protected ConfigurationBuilder configureACRAFormUri() {
		return new ConfigurationBuilder(this).setFormUri("http://" + HOMECLOUD_IP + "/acra/report")
				.setReportType(HttpSender.Type.JSON).setHttpMethod(HttpSender.Method.POST).setAlsoReportToAndroidFramework(true);
	}

	public String getPrivacyPolicyUrl() {
		return "http://" + HOMECLOUD_IP + "/privacy-policy.html";
	}

	public abstract LoggerSP getLogger();
}
