package com.mobile.bizo.content;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;

import java.io.Serializable;

/**
 * Gives a ContentHelper its data manager; serialised into the helper's parcel, so it keeps no
 * state of its own.
 */
public interface IContentDataManagerFactory extends Serializable {
	ConfigDataManager createDataManager(Application application);
}
