/*
 * Base for the app's fragments, giving them the host MainActivity's logger, typeface and
 * text-fitting helpers, and the pro-version flag. Non-pro users get a Facebook banner added to a
 * given container. With notify set, the container's visibility follows the load outcome, and the
 * banner is destroyed with the fragment. Start and stop are logged under the subclass's simple
 * name.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mobile.bizo.common.LoggerSP;

public abstract class BaseFragment extends Fragment {
	/**
	 * Set by loadAdWithListener and destroyed in onDestroy; stays null for pro users.
	 */
	private AdView adView;

	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	protected void onProStateChanged(boolean pro) {
	}

	public final TattooLibraryApp getTattooApp() {
		return (TattooLibraryApp)this.getActivity().getApplication();
	}
	
	/**
	 * Assumes the host activity is a MainActivity; the cast throws otherwise.
	 */
	private LoggerSP getLogger() {
		return ((MainActivity) getActivity()).getLogger();
	}

	/**
	 * Returns false without logging when the activity has no logger.
	 */
	protected final boolean logMessage(String msg) {
		LoggerSP logger = getLogger();
		if(logger != null) {
			logger.log(msg);
			return true;
		}
		return false;
	}
	
	protected final boolean logThrowable(Throwable throwable) {
		LoggerSP logger = getLogger();
		if(logger != null) {
			logger.log(throwable);
			return true;
		}
		return false;
	}

	protected final boolean applyTypeface(TextView textView) {
		return ((MainActivity) this.getActivity()).applyTypeface(textView);
	}

	protected final void applyTypefaces(TextView... views) {
		((MainActivity) this.getActivity()).applyTypefaces(views);
	}

	protected final void fitText(TextView textView) {
		MainActivity.fitText(textView);
	}

	protected final void fitTexts(TextView... views) {
		((MainActivity)this.getActivity()).fitTexts(views);
	}

	/**
	 * Public entry that lets outside code trigger the protected onProStateChanged hook, which does
	 * nothing unless overridden.
	 */
	public final void notifyProState(boolean pro) {
		this.onProStateChanged(pro);
	}

	protected final boolean loadAd(String adUnitId, ViewGroup container) {
		return this.loadAdWithListener(adUnitId, container, false);
	}

	public void onStart() {
		super.onStart();
		logMessage(this.getClass().getSimpleName() + " onStart");
	}

	public void onStop() {
		super.onStop();
		logMessage(this.getClass().getSimpleName() + " onStop");
	}

	public void onDestroy() {
		if(this.adView != null) {
			this.adView.destroy();
		}

		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	protected final boolean isProVersion() {
		return AppUtils.isProVersion(((MainActivity)this.getActivity()).getApplicationContext());
	}

	protected final boolean loadAdWithListener(String adUnitId, ViewGroup container, boolean notify) {
		// For pro users nothing is added to the container and false is returned.
		if(!AppUtils.isProVersion(this.getActivity())) {
			this.adView = new AdView(this.getActivity(), adUnitId, AdSize.BANNER_HEIGHT_50);
			container.addView(this.adView);
			// Without notify no listener is set, so the container's visibility is left as it is.
			if(notify) {
				this.adView.setAdListener(new AdVisibilityListener(this, container));
			}

			this.adView.loadAd();
			return true;
		} else {
			return false;
		}
	}
}
