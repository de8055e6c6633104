/*
 * Builds a clickable native ad view from a NativeAdData and opens the ad's link when it is tapped.
 * composeAd inflates the ad layout, sizes and colors the container, then fills the title, icon,
 * button and image from the ad. It fills the auto-sizing description only when the ad has no image
 * drawable. The click listener calls handleClick, which fires an ACTION_VIEW intent for the link
 * only if some installed activity can resolve it.
 */
package com.mobile.bizo.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.TextFitTextView;

import java.util.List;

public class NativeAdsComposer {
	
	public View composeAd(final Context context, final NativeAdData ad, int width, int height) {
		View adView = LayoutInflater.from(context).inflate(R.layout.native_ad_layout, null);
		View container = adView.findViewById(R.id.native_container);
		// Width and height are written straight into the container's existing layout params, so
		// the caller's pixel size replaces whatever the layout file declared.
		container.getLayoutParams().width = width;
		container.getLayoutParams().height = height;
		container.setBackgroundColor(Color.WHITE);
		
		TextView title = (TextView) adView.findViewById(R.id.native_title);
		title.setTextColor(Color.BLACK);
		title.setText(ad.getText(context));
		
		ImageView icon = (ImageView) adView.findViewById(R.id.native_icon);
		icon.setImageDrawable(ad.getIconDrawable(context));
		
		TextView button = (TextView) adView.findViewById(R.id.native_button);
		button.setTextColor(Color.WHITE);
		button.setText(R.string.native_ad_button);
		Drawable imageDrawable = ad.getImageDrawable(context);

		ImageView image = (ImageView) adView.findViewById(R.id.native_image);
		image.setImageDrawable(imageDrawable);
		// The description is filled only for image-less ads, capped at a 24 text size; when an
		// image exists the description view keeps whatever the layout gives it.
		if (imageDrawable == null) {
			TextFitTextView description = (TextFitTextView) adView.findViewById(R.id.native_description);
			description.setMaxSize(24f);
			description.setTextColor(Color.BLACK);
			description.setText(ad.getDescription(context));
		}
		
		adView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(context, ad);
			}
		});
		return adView;
	}
	
	protected boolean handleClick(final Context context, final NativeAdData ad) {
		// Resolvers are queried first, because startActivity throws when nothing handles the URI;
		// in that case this returns false and nothing is started.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink()));
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
		if(resolveInfos.size() > 0) {
			context.startActivity(intent);
			return true;
		}
		return false;
	}
}
