/*
 * Main menu screen. onCreateView inflates the layout, loads a banner ad, styles and wires the
 * buttons and adds an optional +1 button; onClick and the options menu forward each choice to the
 * host activity through the MenuActionCallback captured in onAttach. onStart refreshes the gallery
 * button and puts a randomly chosen app ad on the like button. onResume attaches the +1 click
 * listener and onPause detaches it, and the pro state switches between the upgrade button and the
 * pro info view.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;
import com.mobile.bizo.adbutton.AppAdButtonData;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.RelPadding;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;

public class MenuFragment extends BaseFragment implements View.OnClickListener {
	private TextView startButton;
	private TextView galleryButton;
	private TextView usersContentButton;
	private TextView helpButton;
	protected TextView likeButton;
	private TextView rateButton;
	private TextView moreAppsButton;
	private TextView settingsButton;
	private TextFitTextView proInfoView;
	
	/**
	 * Time of the last accepted click from SystemClock.elapsedRealtime, used by onClick to drop
	 * taps that come too soon after it.
	 */
	private long lastClickTime = 0L;
	
	/**
	 * Null when creating the +1 button failed and after onDestroy; PlusOneLayoutClickListener
	 * reads this field directly.
	 */
	protected PlusOneButton plusOneButton;
	
	private LinearLayout plusOneLayout;
	
	 /**
	  * The host activity, cast in onAttach; onClick and onOptionsItemSelected call it without null
	  * checks.
	  */
	 private MenuActionCallback menuCallback;
	 
	 // App chosen for the ad button
	 private AppAdButtonData randomAppAdData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the three menu items are not
		// added.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.menu_activity, container, false);
		
		ViewGroup adLayout = (ViewGroup) v.findViewById(R.id.linearLayout1);
		loadAd(getTattooApp().getBannerId(), adLayout);

		startButton = (TextView) v.findViewById(R.id.menu_start);
		galleryButton = (TextView) v.findViewById(R.id.menu_gallery);
		// Looked up only when the app has users content; otherwise it stays null, which is why
		// later code checks it before use and why it never matches a clicked view.
		if (getTattooApp().hasUsersContent()) {
			usersContentButton = (TextView) v.findViewById(R.id.menu_users_content);
		} else {
			usersContentButton = null;
		}
		helpButton = (TextView) v.findViewById(R.id.menu_help);
		likeButton = (TextView) v.findViewById(R.id.menu_like);
		rateButton = (TextView) v.findViewById(R.id.menu_rate);
		moreAppsButton = (TextView) v.findViewById(R.id.menu_more_apps);
		settingsButton = (TextView) v.findViewById(R.id.menu_settings);
		proInfoView = (TextFitTextView) v.findViewById(R.id.menu_pro_info);
		proInfoView.setMaxLines(1);
		
		applyTypeface(proInfoView);
		
		applyTypefaces(startButton, galleryButton, helpButton, likeButton, rateButton, moreAppsButton, settingsButton);
		
		fitTexts(likeButton, rateButton, moreAppsButton, settingsButton);
		
		startButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		moreAppsButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		
		if(usersContentButton != null) {
			usersContentButton.setOnClickListener(this);
			applyTypeface(usersContentButton);
			fitText(usersContentButton);
		}
		
		// The +1 button is optional: any exception while creating or adding it is logged and
		// plusOneButton is set to null, so the rest of the menu still builds.
		try {
			plusOneButton = new PlusOneButton(getActivity().getApplicationContext());
			
			int height = getResources().getDisplayMetrics().heightPixels;
			
			// small size on short screens, medium otherwise
			plusOneButton.setSize(height < 600 ? 0 : 1);
			plusOneButton.setAnnotation(1);
			
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			plusOneLayout = (LinearLayout) v.findViewById(R.id.menu_gplus_layout);
			plusOneLayout.setOnClickListener(new PlusOneLayoutClickListener(this));
			plusOneLayout.addView(plusOneButton, params);
		} catch(Exception e) {
			Log.e("MenuFragment", "creating plus one button has failed", e);
			plusOneButton = null;
		}
		
		// Applies the current pro state now that helpButton and proInfoView exist;
		// onProStateChanged null-checks both views, so it also works when they are absent.
		onProStateChanged(isProVersion());
		
		updateGalleryVisibility();
		
		if(usersContentButton != null) {
			usersContentButton.setVisibility(getTattooApp().hasUsersContent() ? View.VISIBLE : View.GONE);
		}
		
		return v;
	}
	
	/**
	 * Label of the third options menu item; subclasses may override it.
	 */
	protected int getAdItemLabel() {
		return R.string.menu_like;
	}
	
	@Override
	public void onClick(View v) {
		MainActivity activity = (MainActivity) getActivity();
		// A click is accepted only when the camera is not launched and at least 500 ms have passed
		// since the last accepted click. For example, a second tap 300 ms after the first is
		// ignored and does not reset the timer.
		boolean doClick = !activity.isCameraLaunched() && SystemClock.elapsedRealtime() - lastClickTime >= 500L;
		
		if(doClick) {
			
			lastClickTime = SystemClock.elapsedRealtime();

			if (v == startButton) {
				menuCallback.onNewPhotoClicked();
			} else if (v == galleryButton) {
				menuCallback.onGalleryClicked();
			}  else if (v == usersContentButton) {
				menuCallback.onUsersContentClicked();
			} else if (v == helpButton) {
				// The help button triggers the upgrade action; onProStateChanged hides it for pro
				// users.
				menuCallback.onUpgradeClicked();
			} else if (v == likeButton) {
				// Passes this fragment, whose getAdButtonData returns the app chosen in onStart.
				menuCallback.onAdButtonClicked(this);
			} else if (v == rateButton) {
				menuCallback.onRateClicked();
			} else if (v == moreAppsButton) {
				menuCallback.onMoreAppsClicked();
			} else if (v == settingsButton) {
				menuCallback.onSettingsClicked();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if(plusOneLayout != null) plusOneLayout.removeAllViews();
		plusOneButton = null;
		// Releases the like button's bitmap, which onStart set from the chosen app ad.
		if(likeButton instanceof TextFitButton) ((TextFitButton)likeButton).releaseBitmap(true);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// The listener is detached while paused; onResume initializes the button again with the
		// store URL and a new PlusOneIntentListener.
		if(plusOneButton != null) plusOneButton.setOnPlusOneClickListener(null);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		if(plusOneButton != null) plusOneButton.initialize(AppUtils.getPlayStoreUrl(getActivity()), new PlusOneIntentListener(this));
		super.onResume();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item ids 0, 1 and 2 are the ones onOptionsItemSelected switches on; qwerty mode
		// makes the alphabetic shortcuts a, b and c active.
		menu.setQwertyMode(true);
		menu.add(0, 0, 0, R.string.menu_more)
				.setAlphabeticShortcut('a');
		menu.add(0, 1, 1, R.string.menu_rate)
				.setAlphabeticShortcut('b');
		menu.add(0, 2, 2, getAdItemLabel())
				.setAlphabeticShortcut('c');
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			menuCallback.onMoreAppsClicked();
			break;
		case 1:
			menuCallback.onRateClicked();
			break;
		case 2:
			menuCallback.onAdButtonClicked(this);
			break;
		default:
			// Unknown ids return false so that other handlers can process the item.
			return false;
		}
		return true;
	}
	
	@Override
	public final void onProStateChanged(boolean isPro) {
		super.onProStateChanged(isPro);
		
		if (helpButton != null) {
			// INVISIBLE keeps the layout space, unlike GONE. A pro user sees the pro info view and
			// no help button; a non-pro user sees the reverse.
			helpButton.setVisibility(isPro ? View.INVISIBLE : View.VISIBLE);
		}
		if (proInfoView != null) {
			proInfoView.setVisibility(isPro ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * Updates gallery button visibility depending on whether there are any saved files.
	 */
	private void updateGalleryVisibility() {
		if (galleryButton != null) {
			// Saved files are listed on every call, so the button reflects files saved since the
			// last check; both onCreateView and onStart call this.
			boolean visible = !UsageManager.listSavedFiles(getActivity()).isEmpty();
			galleryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
        	menuCallback = (MenuActionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnMenuActionSelectedCallback");
        }
	}

	@Override
	public void onStart() {
		super.onStart();
		
		updateGalleryVisibility();
		
		// A new random app is picked on every start, replacing the previous one.
		randomAppAdData = getTattooApp().getRandomAppAdButtonData();
		// Show the app ad on the like button
		if(likeButton instanceof TextFitButton) {
			// The previous bitmap is released before the new one is set, and both the bitmap
			// rectangle and the text padding come from the overridable getBitmapRect and
			// getTextPadding.
			RectF likeRect = getBitmapRect();
			Bitmap likeBitmap = randomAppAdData.getBitmap(getContext());
			((TextFitButton) likeButton).releaseBitmap(true);
			((TextFitButton) likeButton).setBitmap(likeBitmap, likeRect, Matrix.ScaleToFit.CENTER);
			((TextFitButton) likeButton).setRelPadding(getTextPadding());
		}
		// These steps run for any TextView, not only a TextFitButton, so the ad label is shown
		// either way.
		likeButton.setTypeface(Typeface.DEFAULT_BOLD);
		likeButton.setText(randomAppAdData.getLabel(getContext()));
		fitText(likeButton);
	}
	
	public final AppAdButtonData getAdButtonData() {
		return randomAppAdData;
	}
	
	protected RectF getBitmapRect() {
		// Relative rectangle for the app ad bitmap on the like button; subclasses can override it.
		return new RectF(0.28f, 0.145f, 0.18f, 0.335f);
	}
	
	protected RelPadding getTextPadding() {
		final float leftPadding = 0.155f;
		return new RelPadding(leftPadding, 0.69f, 0.225f, 0.09f);
	}
}
