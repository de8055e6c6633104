// Stands in for Google+'s com.google.android.gms.plus.PlusOneButton as a plain view: a click hands the listener an
// intent that views the URL given to initialize.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
	private String url;
	private OnPlusOneClickListener listener;

	public PlusOneButton(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && url != null) {
					listener.onPlusOneClick(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
	}

	public void setSize(int size) {
	}

	public void setAnnotation(int annotation) {
	}

	public void initialize(String url, OnPlusOneClickListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
		this.listener = listener;
	}

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}
}
