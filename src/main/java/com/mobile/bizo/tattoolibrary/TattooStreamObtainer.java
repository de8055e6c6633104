/*
 * Adapts a TattooAsset and context to BitmapHelper's stream-obtainer interface. Each call asks the
 * asset for a new input stream.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.common.BitmapHelper;

import java.io.InputStream;

final class TattooStreamObtainer implements BitmapHelper.BitmapStreamObtainer {
	private TattooAsset tattoo;
	private Context context;

	TattooStreamObtainer(TattooAsset tattoo, Context context) {
		super();
		this.tattoo = tattoo;
		this.context = context;
	}

	@Override
	public InputStream openBitmapInputStream() {
		return tattoo.openStream(context);
	}
}
