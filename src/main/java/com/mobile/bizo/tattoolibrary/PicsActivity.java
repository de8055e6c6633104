/*
 * Shows a full-screen dialog of picture categories, one tab and one three-column grid per
 * category, where locked items can be bought or unlocked by watching a rewarded video ad. onCreate
 * decodes the lock and new-label badge bitmaps and starts loading an ad. showPicsDialog builds the
 * tabbed dialog through onCreateDialog and setupTabs, and rebuilds it when the category list's
 * hash has changed. canAccessItem decides which items are open, and showBuyDialog opens the buy
 * dialog, which offers an ad unlock only while an ad is loaded. The item waiting on an ad reward
 * is kept in pendingUnlockName across instance-state saves.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.jirbo.adcolony.AdColonyAdapter;
import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.funny.facechanger.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class PicsActivity extends BaseActivity {
	/**
	 * Dialog ids for the Activity's managed dialogs: onCreateDialog builds each dialog once per
	 * id, and onPrepareDialog runs on every show.
	 */
	public static final int DIALOG_PICS = 100001;
	private static final int DIALOG_BUY = 100002;

	protected Bitmap lockBitmap;
	protected Bitmap newLabelBitmap;

	protected RectTransform lockBadgeDecorator;
	protected RectTransform newLabelBadgeDecorator;

	/**
	 * Grid of each category tab, looked up by the current tab tag in refreshCurrentGrid;
	 * showPicsDialog swaps in an empty map when the categories change.
	 */
	protected LinkedHashMap<String, GridView> gridViews = new LinkedHashMap<String, GridView>();

	protected TabHost tabHost;

	/**
	 * Hash of the category list when the tabs were last built; null before the first build, so
	 * showPicsDialog cannot rebuild a dialog that was never made.
	 */
	private Integer categoriesHash;

	private RewardedVideoAd rewardedVideoAd;

	/**
	 * Item whose rewarded ad is showing; saved in onSaveInstanceState and restored in onCreate so
	 * it survives activity recreation.
	 */
	private String pendingUnlockName;

	/**
	 * True in the pro state; canAccessItem then opens every item.
	 */
	private boolean allUnlocked;

	private ViewGroup buyAllContainer;
	private View buyAllView;

	protected AlertDialog buyDialog;

	protected abstract List getCategories();

	@Override
	protected void onStateRefresh(boolean oldState, boolean newState) {
		super.onStateRefresh(oldState, newState);

		// Redraws every grid so lock badges follow the new state, and hides the buy-all bar once
		// everything is unlocked.
		allUnlocked = newState;
		Iterator<GridView> it = gridViews.values().iterator();
		while (it.hasNext()) {
			GridView gridView = it.next();
			gridView.invalidateViews();
		}

		if (buyAllContainer != null) {
			buyAllContainer.setVisibility(newState ? View.GONE : View.VISIBLE);
		}
	}

	public final Bitmap getLockBitmap() {
		return lockBitmap;
	}

	public final Bitmap getNewLabelBitmap() {
		return newLabelBitmap;
	}

	public final RectTransform getLockBadgeDecorator() {
		return lockBadgeDecorator;
	}

	public final RectTransform getNewLabelBadgeDecorator() {
		return newLabelBadgeDecorator;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState.
			pendingUnlockName = savedInstanceState.getString("lastUnlockTattooPictureNameChosen");
		}

		lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
		lockBadgeDecorator = new LockBadgeRectProvider(this);
		newLabelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_label);
		newLabelBadgeDecorator = new NewLabelRectProvider(this);
		// Starting value until onStateRefresh reports the current state.
		allUnlocked = AppUtils.isProVersion(this);

		com.applovin.sdk.AppLovinSdk.initializeSdk(this);

		TattooLibraryApp app = (TattooLibraryApp) getApplication();
		// The ad SDK is initialised before the rewarded instance is fetched and the first ad is
		// requested, so an ad may be ready by the time the buy dialog opens.
		MobileAds.initialize(this, app.getAppId());
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		loadRewardedAd();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("lastUnlockTattooPictureNameChosen", pendingUnlockName);
	}

	@Override
	public void onResume() {
		if (rewardedVideoAd != null) {
			rewardedVideoAd.resume(this);
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		if (rewardedVideoAd != null) {
			rewardedVideoAd.pause(this);
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy(this);
		}

		// Recycling frees the pixel memory, and nulling the fields makes the getters return null
		// after destroy rather than a recycled bitmap.
		if (lockBitmap != null) {
			lockBitmap.recycle();
			lockBitmap = null;
		}
		if (newLabelBitmap != null) {
			newLabelBitmap.recycle();
			newLabelBitmap = null;
		}

		Iterator<GridView> it = gridViews.values().iterator();
		while (it.hasNext()) {
			GridView gridView = it.next();
			// Detaching adapters stops the grids from holding adapters and their bitmaps after the
			// activity is gone.
			gridView.setAdapter(null);
		}

		super.onDestroy();
	}

	protected final void loadRewardedAd() {
		if (rewardedVideoAd != null) {
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder()
					.addNetworkExtrasBundle(ApplovinAdapter.class, new Bundle());
			Bundle adColonyExtras = new Bundle();
			adColonyExtras.putString("zone_id", null);
			adColonyExtras.putString("user_id", null);
			adColonyExtras.putBoolean("show_pre_popup", false);
			adColonyExtras.putBoolean("show_post_popup", false);
			adRequestBuilder.addNetworkExtrasBundle(AdColonyAdapter.class, adColonyExtras);

			// When GDPR consent applies and personalised ads were not accepted, the "npa" extra
			// asks the ad network for non-personalised ads.
			if(AppLibraryActivity.isGDPRRequired(this) && !AppLibraryActivity.isPersonalizedAdsAccepted(this)) {
				Bundle adMobExtras = new Bundle();
				adMobExtras.putString("npa", "1");
				adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, adMobExtras);
			}

			TattooLibraryApp app = (TattooLibraryApp) getApplication();
			rewardedVideoAd.loadAd(app.getRewardedId(), adRequestBuilder.build());
		}
	}

	private boolean isRewardedAdReady() {
		return (rewardedVideoAd != null) && rewardedVideoAd.isLoaded();
	}

	protected final void showRewardedAd(String name) {
		// Does nothing while no ad is loaded; the name is stored before show() so the listener and
		// any saved state refer to the same item.
		if (isRewardedAdReady()) {
			pendingUnlockName = name;
			if (rewardedVideoAd != null) {
				rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoListener(this, name));
			}
			rewardedVideoAd.show();
		}
	}

	/**
	 * A new item shows the new label for its first 7 days, e.g. 6.5 days gives true and 7.0
	 * gives false.
	 */
	public final boolean showsNewLabel(TattooAsset asset) {
		float daysSinceInstall = UsageManager.getDaysSinceInstall(this, asset.getName2());
		return asset.isNew() && daysSinceInstall < 7f;
	}

	/**
	 * Any one condition is enough: pinned item, all unlocked, this item unlocked earlier, or a
	 * ready category.
	 */
	public final boolean canAccessItem(TattooAsset asset, TattooInfo info) {
		return asset.isPinned() || allUnlocked
				|| UsageManager.isTattooUnlocked(this, asset.getName2())
				|| info.isReady();
	}

	protected final void unlockItem(String name) {
		// The unlock is stored first, then the toast, then the onItemUnlocked hook, which by
		// default redraws only the visible grid.
		UsageManager.unlockTattoo(getApplicationContext(), name);
		Toast toast = Toast.makeText(getApplicationContext(),
				R.string.pics_element_unlocked, Toast.LENGTH_SHORT);
		toast.show();
		onItemUnlocked(name);
	}

	protected void onItemUnlocked(String name) {
		refreshCurrentGrid();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
			case DIALOG_PICS:
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				int screenHeight = getResources().getDisplayMetrics().heightPixels;
				// The dialog takes 94% by 92% of the screen, e.g. 1080x1920 pixels gives
				// 1015x1766.
				final Point dialogSize = new Point((int)(screenWidth * 0.94f), (int) (screenHeight * 0.92f));

				LinearLayout content = (LinearLayout) getLayoutInflater().inflate(R.layout.pics_window, null);
				tabHost = (TabHost) content.findViewById(R.id.tabhost);
				// setup() must run before tabs are added to a TabHost inflated from a layout.
				tabHost.setup();
				TabWidget tabWidget = tabHost.getTabWidget();
				tabWidget.setOrientation(LinearLayout.VERTICAL);
				tabHost.setOnTabChangedListener(new TabChangeRefresher(this));
				setupTabs(tabHost, dialogSize.x);

				buyAllContainer = (ViewGroup) content.findViewById(R.id.pics_buy_all_container);
				buyAllView = content.findViewById(R.id.pics_buy_all);
				// Initial visibility from pro status; onStateRefresh keeps it current afterwards.
				buyAllContainer.setVisibility(AppUtils.isProVersion(this) ? View.GONE : View.VISIBLE);
				buyAllView.setOnClickListener(new BuyAllViewClickListener(this));

				Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setOnDismissListener(new EvictCacheOnDismissListener(this));
				dialog.setContentView(content, new ViewGroup.LayoutParams(dialogSize.x, dialogSize.y));
				return dialog;
			case DIALOG_BUY:
				buyDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.pics_buy_dialog_title_new)
						.setMessage(" ")
						.setPositiveButton(R.string.pics_buy_dialog_button_buy, new BuyDialogClickListener(this))
						.setNeutralButton(R.string.pics_buy_dialog_button_unlock, null)
						.setNegativeButton(android.R.string.cancel, null)
						.create();

				return buyDialog;
			default:
				return super.onCreateDialog(id, args);
		}
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog, Bundle args) {
		switch (id) {
			case DIALOG_PICS:
				// The requested tab tag is a category id; with null the previously selected tab
				// stays.
				String name = args.getString("picsDefaultTabCategoryName");
				if (name != null) {
					tabHost.setCurrentTabByTag(name);
				}
				break;
			case DIALOG_BUY:
				boolean unlockRewardAvailable = false;
				// The ad unlock is offered only while an ad is loaded and fewer items are unlocked
				// than getDefaultCount(), e.g. with a count of 3, two unlocks offer it and three
				// do not.
				if (isRewardedAdReady()) {
					int unlockedCount = UsageManager.getUnlockedTattooCount(this);
					TattooLibraryApp app = (TattooLibraryApp) getApplication();
					unlockRewardAvailable = unlockedCount < TattooLibraryApp.getDefaultCount();
				}

				final String itemName = args.getString("name");

				String buyString = getString(R.string.pics_buy_dialog_message_buy);
				if(unlockRewardAvailable) {
					buyString += "\n\n" + getString(R.string.pics_buy_dialog_message_unlock);
				}

				buyDialog.setMessage(buyString);

				// The dialog already exists here, so getButton returns the neutral button; setting
				// its click listener directly takes over from the dialog's own button handling.
				Button unlockButton = buyDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				unlockButton.setOnClickListener(new DialogItemClickListener(this, itemName));
				unlockButton.setVisibility(unlockRewardAvailable ? View.VISIBLE : View.GONE);
				break;
		}
		super.onPrepareDialog(id, dialog, args);
	}

	protected final void showBuyDialog(String name) {
		Bundle args = new Bundle();
		args.putString("name", name);
		showDialog(DIALOG_BUY, args);
	}

	private void setupTabs(TabHost tabHost, int totalWidth) {
		Resources resources = getResources();
		// Grid is 75% of the dialog width, each cell width/3.5, and the leftover split over four
		// gaps around three columns, e.g. 1015 gives grid 761, cell 217 and spacing (761-651)/4 =
		// 27.
		int gridViewWidth = (int) (totalWidth * 0.75f);
		int bitmapSize = (int) (gridViewWidth / 3.5f);
		int gridSpacing = (gridViewWidth - 3 * bitmapSize) / 4;
		List categories = getCategories();
		// Recorded so showPicsDialog can tell when the category list changed.
		categoriesHash = categories.hashCode();
		Iterator categoryIterator = categories.iterator();

		while(categoryIterator.hasNext()) {
			TattooInfo info = (TattooInfo)categoryIterator.next();
			String categoryName = info.getId();
			// The category id is the tab tag, used by setCurrentTabByTag and by the gridViews
			// lookup.
			TabSpec tabSpec = tabHost.newTabSpec(categoryName);
			TabContentCreator tabContentCreator = new TabContentCreator(this, info, gridSpacing, bitmapSize, categoryName);
			tabSpec.setContent(tabContentCreator);
			String name = info.getName(this);
			Bitmap tabIndicatorBitmap = info.loadBitmap(this);
			Drawable drawable = new BitmapDrawable(resources, tabIndicatorBitmap);
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View tabIndicator = layoutInflater.inflate(R.layout.pics_tab_indicator, tabHost.getTabWidget(), false);
			TextView indicatorText = (TextView)tabIndicator.findViewById(R.id.title);
			indicatorText.setText(name);
			// Tabs show only the category icon; the title text is set but hidden.
			indicatorText.setVisibility(View.GONE);
			ImageView indicatorIcon = (ImageView)tabIndicator.findViewById(R.id.icon);
			indicatorIcon.setImageDrawable(drawable);
			tabSpec.setIndicator(tabIndicator);
			tabHost.addTab(tabSpec);
		}

	}

	protected final ViewGroup createGridPage(String tabName, TattooInfo tattooInfo, int gridSpacing, Point dialogSize) {
		ViewGroup parent = (ViewGroup) getLayoutInflater().inflate(R.layout.pics_grid, null);
		TextView titleView = (TextView) parent.findViewById(R.id.pics_grid_title);
		if(titleView != null) {
			titleView.setText(tattooInfo.getName(this));
		}

		GridView gridView = findGridView(parent);
		// Three columns match the three cells that setupTabs sizes for.
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(gridSpacing);
		gridView.setHorizontalSpacing(gridSpacing);
		gridView.setRecyclerListener(new ScrapRecycleListener(this));
		gridView.setAdapter(new TattooGridAdapter(this, this, tattooInfo, dialogSize.x, dialogSize.y));
		gridView.setOnItemClickListener(new CategoryItemClickListener(this, tattooInfo));
		return parent;
	}

	protected static GridView findGridView(ViewGroup parent) {
		return (GridView) parent.findViewById(R.id.pics_grid);
	}

	protected final void showPicsDialog(String name) {
		List categories = getCategories();
		// A changed category list drops the grids and tab host and removes the dialog, so the next
		// showDialog calls onCreateDialog again.
		if (categoriesHash != null && categoriesHash != categories.hashCode()) {
			gridViews = new LinkedHashMap<String, GridView>();
			tabHost = null;
			removeDialog(DIALOG_PICS);
		}

		// The visible grid is redrawn before showing, so lock states are current.
		refreshCurrentGrid();
		Bundle args = new Bundle();
		args.putString("picsDefaultTabCategoryName", name);
		showDialog(DIALOG_PICS, args);

	}

	protected abstract void onBillingUpdate(ThumbnailLoader loader, boolean sale);

	private void refreshCurrentGrid() {
		if (tabHost != null) {
			String tag = tabHost.getCurrentTabTag();
			// Only the visible tab's grid is redrawn here.
			GridView gridView = gridViews.get(tag);
			if (gridView != null) {
				gridView.invalidateViews();
			}
		}
	}

	protected void notifyAdaptersChanged() {
		if (gridViews != null) {
			Iterator<GridView> it = gridViews.values().iterator();
			while (it.hasNext()) {
				GridView gridView = it.next();
				TattooGridAdapter adapter = (TattooGridAdapter) gridView
						.getAdapter();
				if (adapter != null) {
					// Unlike invalidateViews, this makes each adapter rebind its data.
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	protected void dismissPicsDialog() {
		try {
			dismissDialog(DIALOG_PICS);
		} catch (Throwable e) {
			// Ignore, exception may appear when dialog is not shown
		}
	}
}
