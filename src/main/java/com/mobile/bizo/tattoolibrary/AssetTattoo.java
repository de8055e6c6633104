/*
 * Tattoo stored as a file in the app's assets. openStream opens the asset path through the given
 * AssetManager, and createThumbnail passes the same path to the inherited loadAsset.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class AssetTattoo extends TattooAsset {
	private AssetManager assetManager;
	private String assetPath;
	
	public AssetTattoo(AssetManager assetManager, String assetPath,
			String tattooName, boolean customFile, int order, boolean colored, boolean newTattoo) {
		super(tattooName, customFile, order, colored, newTattoo);
		this.assetManager = assetManager;
		this.assetPath = assetPath;
	}

	@Override
	public final InputStream openStream(Context context) {
		InputStream inputStream = null;
		try {
			// On an IOException the error is logged and null is returned, so callers of openStream
			// must handle a null stream.
			inputStream = assetManager.open(assetPath);
		} catch (IOException e) {
			Log.e("AssetPicture", "Error while opening asset", e);
		}

		return inputStream;
	}
	
	@Override
	public final Bitmap createThumbnail(Context context) {
		return loadAsset(context, assetPath);
	}

	public final String getAssetPath() {
		return assetPath;
	}	
}
