/*
 * Supplies BitmapHelper with the tattoo's input stream, opened with the adapter's activity as it
 * is when the stream is requested, not when this object is made.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.common.BitmapHelper;

import java.io.InputStream;

final class ThumbnailStreamObtainer implements
		BitmapHelper.BitmapStreamObtainer {
	private TattooAsset asset;
	private TattooChooserGridAdapter adapter;

	ThumbnailStreamObtainer(
			TattooChooserGridAdapter adapter,
			TattooAsset tattoo) {
		this.adapter = adapter;
		asset = tattoo;
	}

	@Override
	public InputStream openBitmapInputStream() {
		return asset.openStream(adapter.activity);
	}
}
