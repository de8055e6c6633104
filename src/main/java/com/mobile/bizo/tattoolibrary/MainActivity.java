/*
 * Runs the app's single-activity flow: menu, effect editor, tattoo creation, gallery, settings and
 * users' content fragments share one container and report back via callbacks. A picked or captured
 * photo waits in photoUri until the activity is resumed and no ad is up. It is then decoded by
 * taskRunner into the static baseBitmapInfo and opens the effect fragment; a custom-tattoo photo
 * takes the same deferred route through pendingUri. Static bitmaps, pools and tattooList outlive
 * any one instance, and saved state carries URIs and tattoo ids across process loss. Fragment
 * steps that fail after state is saved are parked and retried in onPostResume.
 */
package com.mobile.bizo.tattoolibrary;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.AccountPicker;
import com.mobile.bizo.adbutton.AdButtonInfo;
import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdCallback;
import com.mobile.bizo.ads.AdHelper;
import com.mobile.bizo.ads.AdManager;
import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.block.BlockManager;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ImagePicker;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.common.NetHelper;
import com.mobile.bizo.common.ShareHelper;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.moreapps.MoreAppsActivity;
import com.mobile.bizo.tattoolibrary.social.UsersContentAuthor;
import com.mobile.bizo.tattoolibrary.social.UsersContentGalleryFragment;
import com.mobile.bizo.tattoolibrary.social.UsersContentHelper;
import com.mobile.bizo.tattoolibrary.social.UsersContentPhoto;
import com.mobile.bizo.tattoolibrary.social.UsersContentUploader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends PicsActivity implements CreateTattooCallback, EffectEventListener, OnGalleryCallback, MenuActionCallback, ResultPhotoActionListener, SettingsCallback, OnShareCallback,
	com.mobile.bizo.tattoolibrary.TattooChooserActionListener, com.mobile.bizo.tattoolibrary.social.AuthorSelectedCallback, com.mobile.bizo.tattoolibrary.social.PhotoSelectedCallback,
	com.mobile.bizo.tattoolibrary.social.ViewerActionCallback, com.mobile.bizo.tattoolibrary.social.ItemSelectionListener, com.mobile.bizo.tattoolibrary.PhotoSourceListener {
	/**
	 * Effect editor currently in use. It is set when the effect fragment is created, found again
	 * after recreation, or passed in by onChooseTattoo, and cleared by cleanEffect.
	 * startEffectForPicture uses its presence to decide between applying a tattoo now and asking
	 * for a photo first.
	 */
	protected BaseEffectFragment effectFragment;

	/**
	 * Output bitmap handed to CreateTattooSaveTask for reuse. It is allocated at 768x512 in
	 * onCreate on API 19 and later, and stays null on older devices.
	 */
	private static Bitmap tattooBitmapLarge;
	/**
	 * 512x512 bitmap allocated in onCreate on API 19 and later and exposed through getMaskBitmap;
	 * null before that.
	 */
	private static Bitmap maskBitmap;

	private static Bitmap blankBitmap;
	private static Bitmap secondBlankBitmap;

	/**
	 * Guard effectRunnable and resultRunnable respectively, so a pending task is run and cleared
	 * as one step even if two paths reach it.
	 */
	private static Object effectLock = new Object();
	private static Object resultLock = new Object();

	/**
	 * Tattoos placed on the current photo, held as TattooEffect items (onSaveInstanceState casts
	 * them so). Static, so it survives activity recreation; emptied by clearState.
	 */
	protected static LinkedList tattooList = new LinkedList();

	/**
	 * Pools built once per process in onCreate on API 19 and later, sized from the heap limit.
	 * They stay null on older devices, so callers of the getters must allow for null.
	 */
	private static BitmapPool tattooThumbCache;
	private static BitmapPool iconCache;
	private static BitmapPool tattooCache;

	/**
	 * 1280x540 scratch bitmap. Together with a current photo bitmap, it lets
	 * startCreateTattooLoading pick the reusing load task.
	 */
	private static Bitmap workBitmap;

	/**
	 * Tattoo chosen while no effect fragment existed, kept so it can be applied after a photo is
	 * picked; cleared by clearState.
	 */
	private static TattooAsset selectedPicture;

	/**
	 * Photo pixel storage. On API 19 and later it is a ReusableBitmapBuffer created in onCreate;
	 * otherwise it is whatever the last load result carried (see onEffectTaskComplete).
	 * cleanEffect recycles it.
	 */
	protected static BitmapPair photoCache;

	/**
	 * Describes the photo being edited (URI, size, rotation, decoded bitmap). Because it is
	 * static, a non-null value after recreation means the process survived and the decoded bitmap
	 * is still usable.
	 */
	protected static BitmapInfo baseBitmapInfo;

	private BitmapLoader bitmapHandler;

	/** Uri of the photo used for the current tattoo creation */
	protected Uri tattooSaveUri;

	/** Tattoo photo uri waiting to be loaded */
	private Uri pendingUri;

	/**
	 * The reusable buffer holds two bitmaps, and this returns whichever one is not the edited
	 * photo. While baseBitmapInfo holds the original, the spare comes back; with no
	 * baseBitmapInfo, or while it holds the spare, the original comes back. Returns null when
	 * photoCache is not a ReusableBitmapBuffer, as on devices before API 19.
	 */
	public static Bitmap getCurrentPhotoBitmap() {
		if (photoCache instanceof ReusableBitmapBuffer) {
			Bitmap photo = null;
			ReusableBitmapBuffer reusablePhotoCache = (ReusableBitmapBuffer) photoCache;
			if ((baseBitmapInfo != null ? baseBitmapInfo.getBitmap() : null) == reusablePhotoCache.getOriginal()) {
				photo = reusablePhotoCache.getSpare();
			} else {
				photo = reusablePhotoCache.getOriginal();
			}
			return photo;
		} else {
			return null;
		}
	}

	/**
	 * Created lazily at 300x300 ARGB the first time, and only from API 19 (KitKat);
	 * otherwise this returns null.
	 */
	public static Bitmap getBlankBitmap() {
		if (ReusableLoadImageTask.isKitKatOrLater() && blankBitmap == null) {
			blankBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		}
		return blankBitmap;
	}

	/**
	 * Independent second 300x300 bitmap under the same API 19 rule as getBlankBitmap.
	 */
	public static Bitmap getSecondBlankBitmap() {
		if (ReusableLoadImageTask.isKitKatOrLater() && secondBlankBitmap == null) {
			secondBlankBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		}
		return secondBlankBitmap;
	}

	/**
	 * Last lock mode applied; onResume reapplies it so the drawers and handle come back in the
	 * same state.
	 */
	private int drawerLockMode;

	private DrawerLayout drawerLayout;
	protected RightDrawerController rightDrawerController;
	protected OptionsDrawer optionsDrawer;
	/**
	 * Touch overlay that opens the right drawer. It is created only on Honeycomb and later, so it
	 * may be null.
	 */
	private DrawerToggleOverlay rightDrawerHandle;

	/**
	 * Photo waiting to be decoded; startPhotoLoading consumes it and sets it back to null.
	 */
	protected Uri photoUri;

	/**
	 * Path of the temp file the camera writes into. It is kept in saved state so a recreated
	 * activity can still read the capture, and it is deleted when the capture comes back empty,
	 * cancelled or failed.
	 */
	private String photoTempPath;

	protected TaskManager taskRunner;

	// Run in onPostResume
	private Runnable effectRunnable;
	/**
	 * Each holds at most one pending action. runSafely keeps it when it throws
	 * IllegalStateException, so the next onPostResume retries it.
	 */
	private Runnable resultRunnable;

	/**
	 * Remote config whose block lists drive showInterstitial. It stays null when the app disables
	 * the block check, and showInterstitial then returns false.
	 */
	private BlockManager adConfigManager;
	private InterstitialAd fbInterstitialAd;

	/**
	 * Set by RateListener when the user gives a rating above 3.
	 */
	protected boolean highRatingGiven;
	/**
	 * Starts true, so nothing loads before the first onResume; startPhotoLoading and
	 * startCreateTattooLoading both check it.
	 */
	private boolean paused = true;

	/**
	 * Set when the camera is launched and cleared when a result for request code 100 or 101
	 * arrives.
	 */
	protected boolean cameraLaunched;

	/** Reference to all open dialogs to be able to dismiss them on destroy */
	protected List<Dialog> dialogs = Collections.synchronizedList(new LinkedList<Dialog>());

	public static void setSelectedPicture(TattooAsset picture) {
		selectedPicture = picture;
	}

	public static TattooAsset getSelectedPicture() {
		return selectedPicture;
	}

	public final BitmapLoader getBitmapHandler() {
		return bitmapHandler;
	}

	public final void setBitmapHandler(BitmapLoader bitmapLoader) {
		this.bitmapHandler = bitmapLoader;
	}

	public static BitmapPool getTattooThumbCache() {
		return tattooThumbCache;
	}

	public static BitmapPool getIconCache() {
		return iconCache;
	}

	public static BitmapPool getTattooCache() {
		return tattooCache;
	}

	public static Bitmap getWorkBitmap() {
		return workBitmap;
	}

	public static Bitmap getMaskBitmap() {
		return maskBitmap;
	}

	public final RightDrawerController getRightDrawerController() {
		return rightDrawerController;
	}

	public final OptionsDrawer getOptionsDrawer() {
		return optionsDrawer;
	}

	public final boolean isCameraLaunched() {
		return cameraLaunched;
	}

	// Ads
	protected boolean adShown;

	@Override
	protected boolean isAdsEnabled() {
		// Ads are off in the pro version; showInterstitial checks this as well.
		return !AppUtils.isProVersion(getApplicationContext());
	}

	/**
	 * Each is created on first use by its getter below, and onCreate calls all three. onResume,
	 * onPause and onDestroy forward only to managers that exist.
	 */
	private AbstractAdManager primaryAdManager;
	private AbstractAdManager secondaryAdManager;
	private AbstractAdManager tertiaryAdManager;

	private AbstractAdManager getPrimaryAdManager() {
		if (primaryAdManager == null) {
			primaryAdManager = new AdsGatedAdManager(this, this, ((TattooLibraryApp) getApplication()).getPrimaryAdConfig());
		}
		return primaryAdManager;
	}

	private AbstractAdManager getSecondaryAdManager() {
		if (secondaryAdManager == null) {
			secondaryAdManager = new AdsEnabledContextBanner(this, this, ((TattooLibraryApp) getApplication()).getSecondaryAdConfig());
		}
		return secondaryAdManager;
	}

	private AbstractAdManager getTertiaryAdManager() {
		if (tertiaryAdManager == null) {
			tertiaryAdManager = new MainAdManager(this, this, ((TattooLibraryApp) getApplication()).getTertiaryAdConfig());
		}
		return tertiaryAdManager;
	}

	protected static void doNothing() {

	}

	/**
	 * Returns null; callers must handle the missing overlay.
	 */
	public static TextOverlay getTextOverlay() {
		return null;
	}

	@Override
	final protected void onStateRefresh(boolean oldState, boolean newState) {
		super.onStateRefresh(oldState, newState);

		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof BaseFragment) {
				((BaseFragment) fragment).notifyProState(newState);
			}

			if (fragment instanceof BaseDialogFragment) {
				((BaseDialogFragment) fragment).onPurchaseChanged(oldState, newState);
			}

			if (fragment instanceof SettingsFragment) {
				((SettingsFragment) fragment).setupVersionPref();
			}
		}
	}

	private UsersContentUploader usersContentLoader;
	private Bitmap defaultThumb;
	private Picasso picasso;

	/**
	 * Created on first call. onDestroy destroys it and resets it to null, so a later call builds a
	 * fresh one.
	 */
	public final UsersContentUploader getUsersContentLoader() {
		if (usersContentLoader == null) {
			usersContentLoader = new UsersContentUploader(this);
		}
		return usersContentLoader;
	}

	public final Bitmap getDefaultThumb() {
		if (defaultThumb == null) {
			// Decoded once per activity and cached.
			defaultThumb = BitmapFactory.decodeResource(getResources(), R.drawable.users_content_default_thumb);
		}

		return defaultThumb;
	}

	public final Picasso getPicasso() {
		if (picasso == null) {
			// The memory cache gets a tenth of the heap left after reserving five times 8 MiB,
			// capped at 8 MiB and never below 1 MiB. With a 256 MiB heap, 216 MiB remain, a tenth
			// exceeds the cap, and 8 MiB is used. With 64 MiB, 24 MiB remain and about 2.4 MiB is
			// used. With 32 MiB the remainder is negative, so the 1 MiB floor applies.
			int maximumCacheSize = 8388608;
			int availableMemory = (int) (Runtime.getRuntime().maxMemory() - (maximumCacheSize * 5));
			int maxSize = Math.max(maximumCacheSize >> 3, Math.min(availableMemory / 10, maximumCacheSize));

			Picasso.Builder builder = new Picasso.Builder(this);
			builder.memoryCache(new LruCache(maxSize));
			picasso = builder.build();

			getLogger().log("Picasso cache size: " + maxSize);
		}

		return picasso;
	}

	/**
	 * Ids of visible photos from the local users' content database, most liked first. Any failure is
	 * logged and gives an empty list.
	 */
	public final List getPopularPhotos(Integer categoryId, String authorHash, Integer offset, Integer limit) {
		List ids = new ArrayList();

		try {
			TattooLibraryApp application = (TattooLibraryApp) getApplication();
			// The query fills ids in place; on failure the catch clears any ids already added, so
			// callers get an empty list rather than a partial one.
			application.getUsersContentDb().getPhotosSortedByLikes(false, false, categoryId, authorHash, offset, limit, ids);
		} catch (Throwable e) {
			Log.e("MainActivity", "Error while getting popular photos", e);
			ids.clear();
		}

		return ids;
	}

	/**
	 * Same error handling as getPopularPhotos, newest first.
	 */
	public final List getRecentPhotos(Integer categoryId, String authorHash, Integer offset, Integer limit) {
		List ids = new ArrayList();

		try {
			TattooLibraryApp application = (TattooLibraryApp) getApplication();
			application.getUsersContentDb().getPhotosSortedByDate(false, false, categoryId, authorHash, offset, limit, ids);
		} catch (Throwable e) {
			Log.e("MainActivity", "Error while getting recent photos", e);
			ids.clear();
		}

		return ids;
	}

	/**
	 * Returns null when the lookup throws; callers must handle null.
	 */
	public final UsersContentPhoto getPhotoById(int photoId) {
		UsersContentPhoto photo = null;

		try {
			TattooLibraryApp application = (TattooLibraryApp) getApplication();
			photo = application.getUsersContentDb().getPhoto(photoId);
		} catch (Throwable e) {
			Log.e("MainActivity", "Error while getting photo by id", e);
		}

		return photo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resolved before branching, because both the success path and the cancel path may delete
		// the file.
		File photoTempFile = photoTempPath != null ? new File(photoTempPath) : null;

		if (resultCode == RESULT_OK) {
			boolean loadingError = false;
			boolean wrongPhoto = false;

			boolean showAd = false;
			String imagePath = null;

			// The URI comes from the returned intent. When data is null, photoUri keeps any
			// earlier value, and only a null photoUri counts as a loading error.
			if (requestCode == 100) {
				if (data != null) {
					photoUri = data.getData();
				}

				loadingError = (photoUri == null);
				Log.i("test", "galleryPhotoUri=" + photoUri);

				showAd = true;
			} else if (requestCode == 101) { // From camera
				// Preferred case: the camera wrote into the file passed as EXTRA_OUTPUT. An empty
				// or missing file falls through to the intent's URI, and then to the newest
				// MediaStore image.
				if (photoTempFile != null && photoTempFile.length() > 0) {
					photoUri = Uri.fromFile(photoTempFile);
					Log.i("test", "photoTempUri=" + photoUri);
					showAd = true;
				} else {
					if (photoTempFile != null) {
						photoTempFile.delete();
					}

					if (data != null && data.getData() != null) {
						photoUri = data.getData();
						Log.i("test", "photoDataUri=" + photoUri);
						showAd = true;
					} else {
						imagePath = getLastTakenImagePath();
						Log.i("test", "photoImagePath=" + imagePath);
						if (imagePath == null) {
							loadingError = true;
						} else {
							File imageFile = new File(imagePath);
							// A zero lastModified is treated as unknown and the image is accepted.
							long lastModified = AppUtils.getLastModified(imageFile);
							long cameraAppTimestamp = AppUtils.getCameraAppTimestamp(this);

							// A photo older than the camera launch is not the one just taken
							if (lastModified > 0 && lastModified < cameraAppTimestamp) {
								wrongPhoto = true;
							} else {
								photoUri = Uri.fromFile(imageFile);
							}
							showAd = true;
						}
					}
				}
			}

			// Only one outcome is acted on, in this priority: error toast, then the wrong-photo
			// dialog (id 20, carrying the path), then an interstitial. adShown stays true while
			// the ad is up, which holds back startPhotoLoading.
			if (loadingError) {
				Toast.makeText(this, R.string.loading_error, Toast.LENGTH_LONG).show();
			} else if (wrongPhoto) {
				Bundle args = new Bundle();
				args.putString("wrongPhotoPath", imagePath);
				showDialog(20, args);
			} else if (showAd) {
				adShown = AdHelper.showFirstAvailableAd(new AdClosedResetCallback(this), getPrimaryAdManager(), this);
			}
		}

		// A cancelled or failed capture leaves an unused temp file. The success path deletes only
		// an empty one, above.
		if (requestCode == 101 && resultCode != RESULT_OK) {
			// Delete the unused temp file
			if (photoTempFile != null) {
				photoTempFile.delete();
			}
		}

		// Request 100 is cleared too, so cameraLaunched reads false after any photo result.
		if (requestCode == 101 || requestCode == 100) {
			cameraLaunched = false;
		} else if (requestCode == 102) {
			showAdEveryThirdTime();
		}

		// Photo for a custom tattoo. It is only stored here; startCreateTattooLoading loads it
		// from onResume, which follows this callback.
		if (requestCode == 103 && resultCode == RESULT_OK) {
			pendingUri = ImagePicker.getImageUriFromResult(this, resultCode, data);
			if (pendingUri == null) {
				Toast.makeText(this, R.string.loading_error, Toast.LENGTH_SHORT).show();
			}
		}

		// Account picker result from requestAccount. A missing name, including a cancel with null
		// data, reports cancellation.
		if (requestCode == 892) {
			String accountName = null;
			if (data != null) {
				accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			}
			if (accountCallback != null) {
				if (accountName != null)
					accountCallback.onAccountSelected(accountName);
				else
					accountCallback.onAccountCancelled();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private String getLastTakenImagePath() {
		String imagePath = null;
		try {
			String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };

			// Newest image by descending _ID, used when the camera returned neither a file nor a
			// URI. startManagingCursor hands the cursor's lifetime to the activity. A
			// SecurityException, such as from missing storage permission, gives null.
			Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				startManagingCursor(cursor);
			}
		} catch (SecurityException e) {
			Log.e("MainActivity", "getLastTakenImagePath exception", e);
		}
		return imagePath;
	}

	@Override
	final protected void onBillingUpdate(ThumbnailLoader asset, boolean itemPurchased) {
		TattooAsset ta = (TattooAsset) asset;

		// Text captions need a photo, so instead of applying the asset, a dialog lists photo
		// sources. Other assets are applied only when itemPurchased is true.
		if (ta instanceof TattooTextCaption) {
			List photoSourceOptions = new ArrayList();

			List<Intent> intents = ImagePicker.getPickImageIntents(this, getPackageName() + ".cameraprovider");
			for (Intent intent : intents) {
				List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, 0);
				// Only the first activity resolving each intent is offered, and the system
				// documents UI is skipped. When the package lookup fails, the activity class name
				// is used as label with no icon.
				if (resInfos.iterator().hasNext()) {
					ResolveInfo resInfo = resInfos.iterator().next();
					String packageName = resInfo.activityInfo.packageName;
					if ("com.android.documentsui".equalsIgnoreCase(packageName)) {
						continue;
					}
					Drawable icon = null;
					String name = null;
					try {
						ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
						icon = getPackageManager().getApplicationIcon(ai);
						name = (String) getPackageManager().getApplicationLabel(ai);
					} catch (final PackageManager.NameNotFoundException e) {
						name = resInfo.activityInfo.name;
					}
					photoSourceOptions.add(new PhotoSourceOption(icon, name, new PermissionIntentRunnable(this, intent)));
				}
			}

			if (((TattooLibraryApp) getApplication()).hasUsersContent()) {
				Drawable usersContentIcon = getResources().getDrawable(R.drawable.icon);
				// The label is lowercased, then its first letter uppercased, so a label written as
				// USERS CONTENT becomes Users content. An empty label is left as is.
				String label = getString(R.string.menu_users_content).toLowerCase(Locale.getDefault());
				if (label.length() > 0) {
					label = label.substring(0, 1).toUpperCase(Locale.getDefault()) + label.substring(1);
				}

				photoSourceOptions.add(new PhotoSourceOption(usersContentIcon, label, new ShowUsersContentRunnable(this)));
			}

			PhotoSourceAdapter adapter = new PhotoSourceAdapter(this, photoSourceOptions);

			AlertDialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog).setTitle(R.string.create_tattoo_select_photo)
					.setAdapter(adapter, new ActionItemClickListener(this, adapter)).create();
			dialog.setOnDismissListener(new RemoveDialogOnDismissListener(this));
			// Registered in dialogs so onDestroy can dismiss it if it is still open.
			dialogs.add(dialog);
			dialog.show();
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			// The tattoo chooser is closed because the flow continues with photo selection.
			dismissPicsDialog();
		} else if (itemPurchased) {
			startEffectForPicture(ta);
		}

		getLogger().log(this.getClass().getSimpleName() + " onPicClicked pictureName=" + ta.getName2());
		// Logged and tracked for every asset, purchased or not.
		sendTattooEvent("Select", ta.getName2());
	}

	@Override
	final protected void onItemUnlocked(String name) {
		notifyAdaptersChanged();
		super.onItemUnlocked(name);
	}

	@Override
	final protected void notifyAdaptersChanged() {
		TattooChooserFragment dialog = (TattooChooserFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag.TATTOO_CHOOSER.name());
		if (dialog != null) {
			dialog.refreshAdapter();
		}

		super.notifyAdaptersChanged();
	}

	/**
	 * With an effect editor open, the tattoo is loaded in the background and delivered to that
	 * fragment through TattooImageCallback. Without one, the tattoo is remembered and the photo
	 * source menu is shown so a photo can be picked first.
	 */
	protected final void startEffectForPicture(TattooAsset picture) {
		if (effectFragment != null) {
			TattooLoadListener effect = (TattooLoadListener) effectFragment;
			effect.onTattooLoadStarted();
			taskRunner.execute(new TattooLoadTask(getApplicationContext(), picture), new TattooImageCallback(this, effect, picture));
		} else {
			selectedPicture = picture;
			showMenu();
		}
	}

	private void sendTattooEvent(String action, String label) {
		sendEvent(this, "Tattoos", action, label, 1L);
	}

	/**
	 * Returns false, sending nothing, when the application has no tracker.
	 */
	public static boolean sendEvent(Context context, String category, String action, String label, long value) {
		Tracker tracker = ((TattooLibraryApp) context.getApplicationContext()).getTracker();
		if (tracker != null) {
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(1L).build());
			return true;
		}
		return false;
	}

	public PicturesManager getTattooSource() {
		return ((TattooLibraryApp) getApplication()).getFileCache();
	}

	@Override
	final protected List getCategories() {
		return getTattooSource().getCategories();
	}

	public static LinkedList getTattooList() {
		return tattooList;
	}

	public static BitmapInfo getBaseBitmapInfo() {
		return baseBitmapInfo;
	}

	@Override
	public void onResume() {
		// paused is cleared before the loaders run, because both refuse to start while paused.
		// Deferred photo loading, the saved drawer lock and deferred tattoo-photo loading then
		// resume in that order.
		super.onResume();

		paused = false;

		if (primaryAdManager != null) {
			primaryAdManager.onResume();
		}

		if (secondaryAdManager != null) {
			secondaryAdManager.onResume();
		}

		if (tertiaryAdManager != null) {
			tertiaryAdManager.onResume();
		}

		startPhotoLoading();
		setDrawerLockModeAndHandle(drawerLockMode);
		startCreateTattooLoading();
	}

	@Override
	public void onPause() {
		super.onPause();

		paused = true;

		if (primaryAdManager != null) {
			primaryAdManager.onPause();
		}

		if (secondaryAdManager != null) {
			secondaryAdManager.onPause();
		}

		if (tertiaryAdManager != null) {
			tertiaryAdManager.onPause();
		}
	}

	/**
	 * Runs only with a pending URI, no ad on screen and the activity resumed; otherwise the URI
	 * waits for the next onResume. The bitmap handler's cache is cleared first and a fresh
	 * BitmapInfo replaces the static one. photoUri is consumed, so the same photo is not decoded
	 * twice.
	 */
	protected final synchronized boolean startPhotoLoading() {
		if (photoUri != null && !adShown && !paused) {
			Log.i("test", "startPhotoLoading");
			getLogger().log("MainActivity.onResume new baseBitmapInfo");
			if (bitmapHandler != null) {
				bitmapHandler.clearCache();
			}
			baseBitmapInfo = new BitmapInfo(photoUri);
			startPhotoDecoding(baseBitmapInfo);
			photoUri = null;
			return true;
		}
		return false;
	}

	/**
	 * Once the task starts, pendingUri becomes tattooSaveUri, which onSaveInstanceState saves so
	 * restoreState can start the same load again.
	 */
	private synchronized boolean startCreateTattooLoading() {
		if (pendingUri != null && !paused) {
			Log.i("test", "startCreateTattooPhotoLoading");
			CreateTattooLoadTask load;
			// The reusing task is chosen only when both the work bitmap and a current photo bitmap
			// exist, i.e. when the API 19 buffers were allocated.
			if (getCurrentPhotoBitmap() != null && workBitmap != null) {
				load = new ReusableTattooLoadTask(this, pendingUri, workBitmap, getCurrentPhotoBitmap());
			} else {
				load = new CreateTattooLoadTask(this, pendingUri);
			}
			taskRunner.execute(load, new CreateTattooTaskCallback(this));

			tattooSaveUri = pendingUri;
			pendingUri = null;
			return true;
		}
		return false;
	}

	/**
	 * tattooSaveUri is taken from the result. An existing creation fragment gets the new bitmaps
	 * in place; otherwise a new one is pushed and the transaction is executed at once, so it is
	 * attached before this returns.
	 */
	protected final void onTattooLoaded(TattooLoadResult loaded) {
		tattooSaveUri = loaded.uri;
		CreateTattooFragment f = (CreateTattooFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag.CREATE_TATTOO.name());
		if (f == null) {
			f = new CreateTattooFragment();
			f.setBitmaps(loaded.bitmap, loaded.mask, loaded.recycle);
			replaceFragment(f, FragmentTag.CREATE_TATTOO.name());
			executePendingFragmentTransactions();
		} else {
			f.setBitmaps(loaded.bitmap, loaded.mask, loaded.recycle);
		}
	}

	/**
	 * The load result's transform becomes the new photoCache, and the decoded bitmap replaces the
	 * one in bitmapInfo. When the task wrote a copy file, bitmapInfo points at that copy, so later
	 * reloads read it.
	 */
	protected final void onEffectTaskComplete(TaskResult result, BitmapInfo bitmapInfo) {
		BaseEffectFragment effect = (BaseEffectFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.name());

		ImageLoadResult loadResult = (ImageLoadResult) result.getData();
		photoCache = loadResult.transform;
		Bitmap oldBitmap = bitmapInfo.getBitmap();
		Bitmap newBitmap = loadResult.bitmap;
		getLogger().log("onTaskComplete LoadImageTask, oldBitmap=" + oldBitmap + ", newBitmap=" + newBitmap);
		bitmapInfo.setBitmap(newBitmap);
		if (loadResult.file != null) {
			bitmapInfo.setUri(Uri.fromFile(loadResult.file));
		}

		showEffectFragment(effect);
	}

	/**
	 * Without storage permission, the message gets a permission note; an error text without a
	 * final period gets one before the note is appended. The effect state is then wiped, and
	 * closing the editor goes through the pending runnable so it can wait for onPostResume if
	 * state is already saved.
	 */
	protected final void showEffectLoadError() {
		BaseEffectFragment effect = (BaseEffectFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.name());

		String errorText = getString(R.string.loading_error);
		if (isWriteExternalPermissionGranted()) {
			Toast.makeText(this, errorText, Toast.LENGTH_LONG).show();
		} else {
			if (!errorText.trim().endsWith(".")) {
				errorText = errorText.trim().concat(".");
			}
			errorText += " " + getString(R.string.permission_storage_needed);
			showWriteExternalPermissionNeededSnackbar(errorText);
		}

		cleanEffect();

		effectRunnable = new CloseEffectRunnable(this, effect);
		runPendingEffectTask();
	}

	/**
	 * An existing fragment is reused and refreshed. Otherwise a new EffectFragment is pushed, and
	 * when the tutorial is off the drawers are opened after 500 ms and closed after 1500 ms. In
	 * both cases the drawers end up unlocked.
	 */
	private void showEffectFragment(BaseEffectFragment effect) {
		if (effect != null) {
			effectFragment = effect;
			effectFragment.refresh();
		} else {

			effectFragment = new EffectFragment();
			if (effectFragment.getArguments() == null) {
				effectFragment.setArguments(new Bundle());
			}

			replaceFragment(effectFragment, FragmentTag.EFFECT.name());
			executePendingFragmentTransactions();

			if (!SettingsFragment.isTutorialEnabled(this)) {
				Handler handler = new Handler();
				handler.postDelayed(new OpenDrawersRunnable(this), 500);
				handler.postDelayed(new CloseDrawersRunnable(this), 1500);
			}
		}
		setDrawerLockModeAndHandle(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		runPendingEffectTask();
		runPendingResultTask();
	}

	private void runPendingEffectTask() {
		synchronized (effectLock) {
			if (runSafely(effectRunnable)) {
				effectRunnable = null;
			}
		}
	}

	private void runPendingResultTask() {
		synchronized (resultLock) {
			if (runSafely(resultRunnable)) {
				resultRunnable = null;
			}
		}
	}

	/**
	 * Returns true if the runnable ran, and false for null. An IllegalStateException, as fragment
	 * transactions throw after state is saved, also gives false, so the caller keeps the runnable
	 * for the next onPostResume.
	 */
	private static boolean runSafely(Runnable runnable) {
		if (runnable != null) {
			try {
				runnable.run();
				return true;
			} catch (IllegalStateException e) {
				return false;
			}
		}
		return false;
	}

	private void cleanEffect() {
		// Logging a Throwable records the call stack of whoever cleaned the effect.
		getLogger().log(new Throwable("cleanEffect"));
		// Order: detach the bitmap, drop the static info, recycle photo storage, then clear the
		// tattoos and their preferences.
		if (baseBitmapInfo != null) {
			baseBitmapInfo.setBitmap((Bitmap) null);
			baseBitmapInfo = null;
		}

		if (photoCache != null) {
			photoCache.recycle();
		}

		clearState();

		effectFragment = null;
	}

	protected void clearState() {
		tattooList.clear();

		if (tattooCache != null) {
			tattooCache.recycleAllItems();
		}

		// clearing all pic persistent states
		for (int i = 0; i < 15; ++i) {
			SharedPreferences s = getSharedPreferences("tattoo" + i, MODE_PRIVATE);
			s.edit().clear().apply();
		}

		selectedPicture = null;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Dialog 6 confirms leaving the effect editor; its positive button hands off to
		// CloseEffectClickListener.
		if (id == 6) {
			DialogInterface.OnClickListener yesListener = new CloseEffectClickListener(this);

			return new AlertDialog.Builder(this).setTitle(R.string.effect_menu_dialog_title).setMessage(R.string.effect_menu_dialog_message)
					.setPositiveButton(R.string.effect_menu_dialog_yes, yesListener).setNegativeButton(R.string.effect_menu_dialog_no, null).create();
		}

		// Dialog 20 warns that the newest image predates the camera launch. Its proceed listener
		// is attached in onPrepareDialog, which runs on every showing, because the arguments
		// change each time while this dialog is built once.
		if (id == 20) {
			return new AlertDialog.Builder(this).setMessage(R.string.menu_wrong_photo_warning).setPositiveButton(R.string.menu_wrong_photo_warning_cancel, null)
					.setNegativeButton(R.string.menu_wrong_photo_warning_proceed, null).create();
		}

		return super.onCreateDialog(id, args);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (id == 20) {
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new WrongPhotoClickListener(this, args, dialog));
		}

		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Tutorial dialogs are tracked in dialogs for onDestroy. Failures of show(), for example when
	 * the window is gone, are swallowed, so a tip cannot crash the flow.
	 */
	protected final void showFirstTip() {
		Dialog dialog = UsageManager.createTutorialDialog(this, UsageManager.createResizeTutorial(this), new ShowSecondTipOnDismissListener(this));
		dialogs.add(dialog);

		try {
			dialog.show();
		} catch (Throwable t) {
		}
	}

	protected final void showSecondTip() {
		Dialog dialog = UsageManager.createTutorialDialog(this, UsageManager.createAddTutorial(this), new FirstTutorialShownOnDismissListener(this));
		dialogs.add(dialog);

		try {
			dialog.show();
		} catch (Throwable t) {
		}
	}

	/**
	 * Unlike the neighbouring tips, this one gets RemoveDialogOnDismissListener.
	 */
	protected final void showThirdTip() {
		Dialog dialog = UsageManager.createTutorialDialog(this, UsageManager.createResizeTattooTutorial(this), new RemoveDialogOnDismissListener(this));
		dialogs.add(dialog);

		try {
			dialog.show();
		} catch (Throwable t) {
		}
	}

	protected final void showFourthTip() {
		Dialog dialog = UsageManager.createTutorialDialog(this, UsageManager.createLayersTutorial(this), new LayersDismissListener(this));
		dialogs.add(dialog);
		try {
			dialog.show();
		} catch (Throwable t) {
		}
	}

	protected final void showFifthTip() {
		Dialog dialog = UsageManager.createTutorialDialog(this, UsageManager.createLayer0Tutorial(this), new ShowSixthTipOnDismissListener(this));
		dialogs.add(dialog);

		try {
			dialog.show();
		} catch (Throwable t) {
		}
	}

	protected final void showSixthTip() {
		Dialog dialog = UsageManager.createTutorialDialog(this, UsageManager.createLayer1Tutorial(this), new SecondTutorialDismissListener(this));
		dialogs.add(dialog);

		try {
			dialog.show();
		} catch (Throwable t) {
		}
	}

	/**
	 * Each shown tutorial part counts as a user action for the application.
	 */
	protected final void onTutorialPartShown(TutorialManager.TutorialPart tutorialPart) {
		((TattooLibraryApp) getApplication()).registerUserAction();
	}

	/**
	 * Static bitmaps and pools are allocated once per process and only from API 19 (KitKat),
	 * which Bitmap.reconfigure needs; a recreated activity reuses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// initializes the analytics tracker
		((TattooLibraryApp) getApplication()).getTracker();

		long maxMemory = Runtime.getRuntime().maxMemory();
		getLogger().log("maxMemory: " + maxMemory);

		// All buffers below are sized from the heap limit reported by maxMemory, and each is
		// allocated only if it does not already exist.
		if (ReusableLoadImageTask.isKitKatOrLater()) {
			if (photoCache == null) {
				// photoSize is a twelfth of the heap, kept between 3 MiB and 16 MiB. bufferSide is
				// how many 2048-pixel rows of 4 bytes fit in it. A 192 MiB heap gives 16 MiB and
				// 2048; a 64 MiB heap gives about 5.3 MiB and 682; a 24 MiB heap hits the 3 MiB
				// floor and gives 384.
				long photoSize = Math.max(3 << 20, Math.min(maxMemory / 12, 16 << 20));
				int bufferSide = (int) (photoSize / 4 / 2048);
				photoCache = new ReusableBitmapBuffer(2048, bufferSide);
				getLogger().log("photo memory size: " + photoSize);
			}

			int workWidth = 1280;
			int workHeight = 540;

			if (workBitmap == null) {
				workBitmap = Bitmap.createBitmap(workWidth, workHeight, Bitmap.Config.ARGB_8888);
			}

			int tattooBitmapLargeWidth = 768;
			int tattooBitmapLargeHeight = 512;
			if (tattooBitmapLarge == null) {
				tattooBitmapLarge = Bitmap.createBitmap(tattooBitmapLargeWidth, tattooBitmapLargeHeight, Bitmap.Config.ARGB_8888);
			}

			int maskBitmapWidth = 512;
			int maskBitmapHeight = 512;
			if (maskBitmap == null) {
				maskBitmap = Bitmap.createBitmap(maskBitmapWidth, maskBitmapHeight, Bitmap.Config.ARGB_8888);
			}

			if (tattooCache == null) {
				int tattooCacheMaxSize = 3;
				int tattooWidth = 512;
				int tattooHeight = 512;
				// Heaps of 64 MiB or less get 512x256 tattoos instead of 512x512, with
				// tattooCacheMaxSize 3 either way.
				if (maxMemory <= (64 << 20)) {
					tattooHeight = 256;
				}
				tattooCache = new BitmapPool(tattooWidth, tattooHeight, tattooCacheMaxSize);
				getLogger().log("tattoo memory size: " + tattooCache.getByteCount());
			}

			if (tattooThumbCache == null) {
				// A 64 MiB heap gives thumbSide 256 and thumbCacheMaxSize 256; a 128 MiB heap
				// gives 384 and 384; a 256 MiB heap gives 512 and 512.
				int thumbSide = 512;
				if (maxMemory <= (64 << 20)) {
					thumbSide = 256;
				} else if (maxMemory <= (160 << 20)) {
					thumbSide = 384;
				}
				int thumbCacheMaxSize = 512;
				if (maxMemory <= (96 << 20)) {
					thumbCacheMaxSize = 256;
				} else if (maxMemory <= (192 << 20)) {
					thumbCacheMaxSize = 384;
				}

				tattooThumbCache = new BitmapPool(thumbSide, thumbCacheMaxSize);
				getLogger().log("tattoo thumb memory size: " + tattooThumbCache.getByteCount());
			}

			if (iconCache == null) {
				int w = getResources().getDisplayMetrics().widthPixels;
				int h = getResources().getDisplayMetrics().heightPixels;

				// In portrait, a quarter of the width is used, and in landscape an eighth, capped
				// at 256. A 720-wide portrait screen gives 180; a 1080-wide one gives 270, capped
				// to 256.
				int iconSide = Math.min(256, w < h ? w / 4 : w / 8);
				iconCache = new BitmapPool(iconSide, iconSide);
			}
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setScrimColor(Color.TRANSPARENT);
		rightDrawerController = new RightDrawerController(this, drawerLayout);
		optionsDrawer = new OptionsDrawer(this, drawerLayout);

		LayersDrawerListener drawerListener = new LayersDrawerListener(this);
		// From Honeycomb on, a full-height touch strip 4% of the screen wide opens the right
		// drawer, and the drawer content is padded by the same fraction. Older versions attach the
		// listener straight to the drawer layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Point handleTouchSize = new Point((int) (getResources().getDisplayMetrics().widthPixels * 0.04f), getResources().getDisplayMetrics().heightPixels);
			Integer[] handleViewIds = { R.id.right_drawer_handle_image };
			rightDrawerHandle = DrawerToggleOverlay.create(rightDrawerController.getRightDrawer(), R.layout.right_drawer_handle, handleTouchSize, handleViewIds);
			rightDrawerHandle.setDrawerListener(drawerListener);
			rightDrawerController.applyPadding(0.04f);
		} else {
			drawerLayout.setDrawerListener(drawerListener);
		}

		// Drawers stay locked until an effect is shown.
		setDrawerLockModeAndHandle(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// Completed tasks are reported through TaskCompleteDispatcher, built on this activity.
		taskRunner = new TaskManager(this, new TaskCompleteDispatcher(this));

		PromotionScheduler.start(this, true);
		RateNotificationScheduler.onAppStarted(this);

		MoreAppsActivity.downloadMoreAppsAsync(getApplication(), null);
		AdsWindowActivity.downloadAdsAsync(getApplication(), null);

		// Constructed for its side effects; the instance is not kept.
		new AdsEnabledActivityBanner(this, this);
		getPrimaryAdManager();
		getSecondaryAdManager();
		getTertiaryAdManager();

		// Without the block check, adConfigManager stays null and no Facebook interstitial is
		// preloaded here.
		if (!((TattooLibraryApp) getApplication()).isBlockCheckDisabled()) {
			adConfigManager = new BlockManager(this, ((TattooLibraryApp) getApplication()).getBlockConfigId());
			adConfigManager.downloadData((ConfigDataManager.ConfigDataListener) null);

			loadInterstitialAd();
		}

		// Fresh start: reset shared state, add the menu, and show an uncancellable spinner.
		// AdLoadingDismisser is handed the spinner and runs after the start-up fullscreen ad or,
		// when the primary manager is not an AdManager, after 5000 ms.
		if (savedInstanceState == null) {
			clearState();

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragmentLayout, createMenuFragment(), FragmentTag.MENU.name());
			transaction.commit();

			ProgressDialog loadingDialog = new ProgressDialog(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setMessage(getString(R.string.loading_wait));
			if (!isFinishing()) {
				try {
					loadingDialog.show();
					// Added only after a successful show, so onDestroy dismisses it along with the
					// others.
					dialogs.add(loadingDialog);
				} catch (Exception e) {
				}
			}

			AdLoadingDismisser loadingRunnable = new AdLoadingDismisser(this, loadingDialog);
			AbstractAdManager adManager = getPrimaryAdManager();
			if (adManager instanceof AdManager) {
				((AdManager) adManager).showFullscreenAdAsync(5000L, new AdRunnableCallback(this, loadingRunnable));
			} else {
				new Handler().postDelayed(loadingRunnable, 5000L);
			}

			showDownloadedTattoosDialog();
			showGDPRDialogIfNecessary();
		} else {
			restoreState(savedInstanceState);
		}

		TattooLibraryApp.createContentHelper().loadContent(this, true);

		if (((TattooLibraryApp) getApplication()).hasUsersContent()) {
			loadUsersContent();
		}
	}

	public final void loadUsersContent() {
		new UsersContentHelper().loadContent(this, true);
	}

	protected MenuFragment createMenuFragment() {
		return new MenuFragment();
	}

	/**
	 * Tries each network listed for the event in order and stops at the first that shows. Returns
	 * false for the pro version, when no list exists or none showed.
	 */
	public final boolean showInterstitial(String evt) {
		// Bails out when no config exists, the config is disabled, or ads are off.
		if (adConfigManager == null || adConfigManager.isDisabled() || !isAdsEnabled()) {
			return false;
		}

		List showAds = adConfigManager.getBlockList(evt);
		if (showAds == null) {
			return false;
		}

		boolean success = false;
		// Entries are tried in list order, and the first success returns. A failing entry falls
		// through to the next. For a list fb then admob, the Facebook ad is shown if loaded; if
		// none exists, a load is started and AdMob is tried instead.
		for (String string : (List<String>) showAds) {
			if ("admob".equalsIgnoreCase(string)) {
				success = ((TattooLibraryApp) getApplication()).getAdManager().showFullscreenAd((AdCallback) null);
			} else if ("fb".equalsIgnoreCase(string)) {
				if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
					success = fbInterstitialAd.show();
				} else {
					if (fbInterstitialAd == null) {
						loadInterstitialAd();
					}
					success = false;
				}
			} else if ("applovin".equalsIgnoreCase(string)) {
				if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
					AppLovinInterstitialAd.show(this);
					success = true;
				} else {
					success = false;
				}
			} else if ("exit".equalsIgnoreCase(string)) {
				// exit ends the whole process at once.
				System.exit(0);
			} else if ("block".equalsIgnoreCase(string)) {
				ProgressDialog pd = new ProgressDialog(this);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setCanceledOnTouchOutside(false);
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.setMessage(getString(R.string.loading));
				pd.show();
				success = true;
			}

			if (success) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Counterpart of onSaveInstanceState; the keys read here must match the ones written there.
	 */
	private void restoreState(Bundle savedInstanceState) {
		Log.i("test", "restoreState");
		photoUri = savedInstanceState.getParcelable("photoUri");
		photoTempPath = savedInstanceState.getString("photoTempPath");

		effectFragment = (BaseEffectFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.name());
		BitmapInfo newBitmapInfo = savedInstanceState.getParcelable("baseBitmapInfo");
		getLogger().log(this.getClass().getSimpleName() + " restoreState" + ", effectFragment=" + effectFragment + ", bitmapInfo=" + newBitmapInfo);
		// The effect is restored only when both the effect fragment survived and bitmap info was
		// saved.
		if (effectFragment != null && newBitmapInfo != null) {

			// A null static info means the process died, so the tattoo list is rebuilt from the
			// saved ids and the photo is decoded again. Otherwise the statics survived and the
			// existing fragment is just refreshed.
			if (baseBitmapInfo == null) {
				ArrayList<Integer> ids = savedInstanceState.getIntegerArrayList("tattoosIds");
				if (ids != null) {
					LinkedList restoredTattoos = new LinkedList();
					try {
						for (int id : ids) {
							restoredTattoos.add(new TattooEffect(this, id));
						}
					} catch (IllegalArgumentException e) {
						restoredTattoos.clear();
						Log.e("MainActivity", "Failed to restore tattoos", e);
					}
					tattooList.clear();
					tattooList.addAll(restoredTattoos);
				}

				baseBitmapInfo = newBitmapInfo;

				startPhotoDecoding(baseBitmapInfo);
			} else {
				showEffectFragment(effectFragment);
			}
		}

		// The creation photo is queued again. startCreateTattooLoading does nothing yet because
		// paused is still true here, so the load starts in onResume.
		pendingUri = savedInstanceState.getParcelable("tattooPhotoSaveUri");
		startCreateTattooLoading();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		getLogger().log(this.getClass().getSimpleName() + " onSaveInstanceState");
		outState.putParcelable("photoUri", photoUri);
		outState.putString("photoTempPath", photoTempPath);

		outState.putParcelable("tattooPhotoSaveUri", tattooSaveUri);

		// Each tattoo prepares itself for saving before its id is taken. Exceptions are only
		// logged, so they do not abort saving the rest of the state.
		try {
			if (baseBitmapInfo != null) {
				outState.putParcelable("baseBitmapInfo", baseBitmapInfo);

				ArrayList<Integer> ids = new ArrayList<Integer>();
				for (TattooEffect toBeStored : (LinkedList<TattooEffect>) tattooList) {
					toBeStored.prepareForSave();
					ids.add(toBeStored.getTattooId());
				}
				outState.putIntegerArrayList("tattoosIds", ids);
			}
		} catch (Exception e) {
			Log.e("MainActivity", "onSaveInstanceState exception", e);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismiss all open dialogs
		synchronized (dialogs) {
			for (Dialog dialog : dialogs) {
				try {
					dialog.dismiss();
				} catch (Exception e) {

				}
			}
			dialogs.clear();
		}

		if (taskRunner != null) {
			taskRunner.dismissProgress();
		}

		if (usersContentLoader != null) {
			usersContentLoader.destroy();
			usersContentLoader = null;
		}

		if (primaryAdManager != null) {
			primaryAdManager.onDestroy();
		}

		if (secondaryAdManager != null) {
			secondaryAdManager.onDestroy();
		}

		if (tertiaryAdManager != null) {
			tertiaryAdManager.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back is handled per top fragment. The menu shows the rate dialog unless its hide flag is
		// set, and the effect editor handles back itself. Leaving tattoo creation forgets
		// tattooSaveUri so it is not restored, and the viewer first closes its options popup.
		// Everything else goes to the default behaviour.
		Fragment topFragment = getCurrentFragment();
		if (topFragment instanceof MenuFragment) {
			if (!isHideFlagSet()) {
				showRateDialog(false);
				return;
			}
		} else if (topFragment instanceof EffectFragment) {
			((EffectFragment) topFragment).onBackPressed();
			return;
		} else if (topFragment instanceof CreateTattooFragment) {
			tattooSaveUri = null;
		} else if (topFragment instanceof com.mobile.bizo.tattoolibrary.social.UsersContentViewerFragment) {
			com.mobile.bizo.tattoolibrary.social.UsersContentViewerFragment viewer = (com.mobile.bizo.tattoolibrary.social.UsersContentViewerFragment) topFragment;
			if (viewer.dismissOptionsPopup()) {
				return;
			}
		}

		super.onBackPressed();
	}

	/**
	 * Stores the mode for onResume. The handle overlay is hidden only when the drawers are locked
	 * closed.
	 */
	private void setDrawerLockModeAndHandle(int lockMode) {
		drawerLockMode = lockMode;
		drawerLayout.setDrawerLockMode(lockMode);

		if (rightDrawerHandle != null) {
			rightDrawerHandle.setOverlayVisibility(lockMode == DrawerLayout.LOCK_MODE_LOCKED_CLOSED ? View.GONE : View.VISIBLE);
		}
	}

	public final Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
	}

	protected final void executePendingFragmentTransactions() {
		try {
			getSupportFragmentManager().executePendingTransactions();
		} catch (Exception e) {
			Log.e("MainActivity", "executePendingFragmentTransactions exception", e);
		}
	}

	@Override
	public final void onNewPhotoClicked() {
		((TattooLibraryApp) getApplication()).registerUserAction();
		showMenu();
	}

	/**
	 * Adds the photo source picker as a dialog fragment, allowing state loss, and runs the
	 * transaction at once.
	 */
	private void showMenu() {
		showInterstitial("menu");

		PhotoSourceDialogFragment dialog = new PhotoSourceDialogFragment();
		getSupportFragmentManager().beginTransaction().add(dialog, FragmentTag.PHOTO_SOURCE.name()).commitAllowingStateLoss();
		executePendingFragmentTransactions();
	}

	private void showGallery(Bundle args) {
		showInterstitial("menu");

		GalleryFragment fragment = new GalleryFragment();
		fragment.setArguments(args);
		replaceFragment(fragment, FragmentTag.GALLERY.name());
	}

	@Override
	public final void onUsersContentClicked() {
		Fragment fragment = new com.mobile.bizo.tattoolibrary.social.UsersContentTabsFragment();
		replaceFragment(fragment, FragmentTag.USERS_CONTENT.name());
		executePendingFragmentTransactions();
	}

	@Override
	public final void onUpgradeClicked() {
		if (isUpgradeAvailable()) {
			showUpgradeDialog();
		}
	}

	private void showUpgradeDialog() {
		showUpgradeToFullVersionWithUnlockDialog(TattooLibraryApp.getFullVersionProductId(), true, null, ((TattooLibraryApp) getApplication()).getUnlockInfo());
	}

	/**
	 * Opens the ad button's page when its data exists; otherwise falls back to openFacebookPage.
	 */
	@Override
	public final void onAdButtonClicked(MenuFragment menuFragment) {
		AdButtonInfo adButton = menuFragment.getAdButtonData();
		if (adButton != null) {
			NetHelper.showPage(this, adButton.getUrl());
			return;
		}

		openFacebookPage();
	}

	protected void openFacebookPage() {
		String resultUrl = "http://facebook.com/ExampleStudio";

		Uri uri = Uri.parse(resultUrl);
		Intent browser = new Intent(Intent.ACTION_VIEW, uri);

		// The page opens only if some app can view it; otherwise nothing happens.
		if (getPackageManager().queryIntentActivities(browser, 0).size() > 0) {
			startActivity(browser);
		}
	}

	/**
	 * immediately is true from the explicit rate buttons, which attach no RateListener; back on
	 * the menu passes false and attaches one.
	 */
	private void showRateDialog(boolean immediately) {
		if (!immediately) {
			setOnRateListener(new RateListener(this));
		} else {
			setOnRateListener(null);
		}

		String message = getString(R.string.rate_message);
		String lowMessage = getString(R.string.rate_low);
		String hideButtonName = getString(R.string.rate_hide_button);
		String rateButtonName = getString(R.string.rate_rate_button);

		showRateAndFeedbackDialog(message, lowMessage, 3, 2000, hideButtonName, rateButtonName, !immediately, createFeedbackDatabaseCallback("tattoo", new FeedbackResultLogger(this)));
	}

	/**
	 * adCounter is static, so the cycle spans activity instances. Only count 0 shows an ad: the
	 * first, fourth and seventh calls in a process. The result says an ad was attempted, not that
	 * one appeared.
	 */
	protected final boolean showAdEveryThirdTime() {
		boolean result = false;
		switch (adCounter % 3) {
		case 0:
			AdHelper.showFirstAvailableAd(getSecondaryAdManager(), this);
			result = true;
			break;
		}
		adCounter = (adCounter + 1) % 3;
		return result;
	}

	private static int adCounter;

	@Override
	public final void onSettingsClicked() {
		SettingsFragment fragment = createSettingsFragment();
		replaceFragment(fragment, FragmentTag.SETTINGS.name());
		executePendingFragmentTransactions();
	}

	protected SettingsFragment createSettingsFragment() {
		return new SettingsFragment();
	}

	@Override
	public final void onGallerySourceSelected(PhotoSourceDialogFragment dialogFragment) {
		Runnable pendingAction = new OpenGalleryRunnable(this, dialogFragment);
		requestWriteExternalPermissionOrRun(pendingAction, pendingAction);
	}

	/**
	 * Uses ACTION_PICK on the images collection when some app handles it, else ACTION_GET_CONTENT,
	 * both limited to images. When a fragment is passed, the result is delivered to that fragment.
	 * Returns false with a toast when nothing resolves the chooser.
	 */
	public final boolean openGallery(int requestCode, Fragment fragment) {
		Intent gallery;
		if (!getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0).isEmpty()) {
			gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			gallery = new Intent(Intent.ACTION_GET_CONTENT);
		}
		gallery.setType("image/*");
		Intent chooser = Intent.createChooser(gallery, getString(R.string.menu_gallery_chooser));
		if (chooser.resolveActivity(getPackageManager()) != null) {
			if (fragment != null) {
				fragment.startActivityForResult(chooser, requestCode);
			} else {
				startActivityForResult(chooser, requestCode);
			}
			return true;
		} else {
			Toast.makeText(this, R.string.gallery_app_not_found, Toast.LENGTH_LONG).show();
			return false;
		}
	}

	@Override
	public final void onCameraSourceSelected(PhotoSourceDialogFragment dialogFragment) {
		// The launch time is recorded first, so onActivityResult can reject an older MediaStore
		// image. The photo goes to a temp file in the app's files directory, shared through the
		// camera FileProvider authority. If the file cannot be made, the camera starts without
		// EXTRA_OUTPUT, and the other result paths take over.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) != null) {
			cameraLaunched = true;
			AppUtils.createCameraAppTimestamp(this);
			File photoFile = null;
			try {
				// Locale.US keeps the digits ASCII in any device locale; createTempFile adds a
				// unique part between prefix and suffix.
				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
				String timeStamp = timeStampFormat.format(new Date());
				String imageFileName = "JPEG_" + timeStamp + "_";

				File storageDir = new File(getFilesDir(), "cameraPictures");
				storageDir.mkdirs();
				photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
				photoTempPath = photoFile.getAbsolutePath();

				Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".cameraprovider", photoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			} catch (IOException e) {
				Log.e("MainActivity", "Cannot create photo file", e);
				photoTempPath = null;
			}

			startActivityForResult(intent, 101);
		} else {
			Toast.makeText(this, R.string.camera_app_not_found, Toast.LENGTH_LONG).show();
		}

		// The source dialog and the pics dialog close whether or not a camera app was found.
		dialogFragment.dismissAllowingStateLoss();
		dismissPicsDialog();
	}

	@Override
	public final void onGalleryItemClicked(GalleryFragment galleryFragment, File[] galleryImageFiles, int imagePosition) {
		showInterstitial("gallery");

		Runnable pendingAction = new ShowPhotoResultRunnable(this, galleryImageFiles, galleryFragment, imagePosition);

		UsageManager.incrementGalleryInterstitialCounter(this);
		// The counter is bumped first. On counts 4, 8, 12 and so on, the tertiary ad is tried and
		// the action is handed to RunOnAdClosedCallback. On other counts, or when no ad could be
		// shown, it runs at once.
		boolean runNow = UsageManager.getGalleryInterstitialCounter(this) % 4 != 0
				|| !AdHelper.showFirstAvailableAd(new RunOnAdClosedCallback(this, pendingAction), getTertiaryAdManager(), this);

		if (runNow) {
			pendingAction.run();
		}
	}

	protected static TattooResultPhotoFragment createResultPhotoFragment() {
		return new TattooResultPhotoFragment();
	}

	@Override
	public final void onDeletePhoto(File savedPhoto) {
		showInterstitial("result");

		savedPhoto.delete();

		GalleryFragment gallery = (GalleryFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag.GALLERY.name());
		if (gallery != null) {
			gallery.refresh();
		}

		// Back then leaves the result screen.
		onBackPressed();
	}

	@Override
	public final void onShareClicked(TattooResultPhotoFragment resultHolder, File photo) {
		showInterstitial("result");

		showShareFragment(photo, resultHolder.getBaseBitmap(), false);
	}

	@Override
	public final void onPhotoMissing() {
		Toast.makeText(this, R.string.loading_error, Toast.LENGTH_LONG).show();

		// Popping the result fragment is parked, so it can wait until onPostResume if state is
		// already saved.
		resultRunnable = new PopResultFragmentRunnable(this);
		runPendingResultTask();
	}

	protected final void showShareFragment(File photo, Bitmap compressedThumbnail, boolean drawLogo) {
		ShareDialogFragment dialogFragment = new ShareDialogFragment();
		dialogFragment.setPhoto(photo, compressedThumbnail, drawLogo);
		getSupportFragmentManager().beginTransaction().add(dialogFragment, FragmentTag.SHARE.name()).commitAllowingStateLoss();
		executePendingFragmentTransactions();
	}

	@Override
	public final void onShareClosed() {
		onBackPressed();
	}

	@Override
	public final void onChooseTattoo(EffectFragment effectFragment) {
		showInterstitial("effect");

		// Remembered so the chosen tattoo is applied to this editor by startEffectForPicture.
		this.effectFragment = effectFragment;

		getLogger().log("before showPicsDialog");

		showTattooChooser(null);

		UsageManager.setShowExtraTattoosDialog(this, false);
		getLogger().log("showPicsDialog");
	}

	protected final void showTattooChooser(String defaultCategoryName) {
		if (((TattooLibraryApp) getApplication()).isTattooChooserEnabled()) {
			Boolean hideBuyAll = true;

			Bundle args = new Bundle();
			if (hideBuyAll != null) {
				args.putBoolean("hideBuyAll", hideBuyAll);
			}
			if (defaultCategoryName != null) {
				args.putString("defaultCategoryName", defaultCategoryName);
			}

			ThumbnailLoader.setMaxPixels(98304);

			TattooChooserFragment fragment = createTattooChooser();
			fragment.setArguments(args);
			// Added as a dialog fragment without a back-stack entry; notifyAdaptersChanged and
			// dismissPicsDialog find it by the TATTOO_CHOOSER tag.
			getSupportFragmentManager().beginTransaction().add(fragment, FragmentTag.TATTOO_CHOOSER.name()).commitAllowingStateLoss();
		} else {
			showPicsDialog(defaultCategoryName);
		}
	}

	protected TattooChooserFragment createTattooChooser() {
		return new TattooChooserFragment();
	}

	@Override
	protected final void dismissPicsDialog() {
		super.dismissPicsDialog();
		TattooChooserFragment f = (TattooChooserFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag.TATTOO_CHOOSER.name());
		if (f != null) {
			f.dismissAllowingStateLoss();
		}
	}

	@Override
	public final void onLeaveRequested() {
		showInterstitial("effect");

		// Leaving is confirmed through dialog 6.
		showDialog(6);
	}

	@Override
	public final void onEffectClosed() {
		closeEffectAndMenu();
	}

	/**
	 * super.onBackPressed pops the effect fragment directly, bypassing this class's onBackPressed,
	 * which would hand back to the editor. The state is then cleaned and the drawers locked. When
	 * an upgrade is available and shouldShowProReminder returns false, the upgrade dialog is shown
	 * and its date saved.
	 */
	protected final void closeEffectAndMenu() {
		dismissPicsDialog();

		super.onBackPressed();

		cleanEffect();

		setDrawerLockModeAndHandle(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		if (isUpgradeAvailable() && !UsageManager.shouldShowProReminder(this)) {
			showUpgradeToFullVersionDialog(TattooLibraryApp.getFullVersionProductId());
			UsageManager.saveProReminderDate(this);
		}

		showDownloadedTattoosDialog();
	}

	@Override
	public final void onShare() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_application_text, "https://play.google.com/store/apps/details?id=" + getPackageName()));
		intent.setType("text/plain");

		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.share_app_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void showTutorial(TutorialManager.TutorialPart tutorialPart) {
		// FIRST starts with the rotate tutorial and SECOND with the effects tutorial; other parts
		// show nothing here.
		if (tutorialPart == TutorialManager.TutorialPart.FIRST) {
			Dialog dialog = UsageManager.createTutorialDialog(this, UsageManager.createRotateTutorial(this), new ShowFirstTipOnDismissListener(this));
			dialogs.add(dialog);

			try {
				dialog.show();
			} catch (Throwable t) {
			}
		} else if (tutorialPart == TutorialManager.TutorialPart.SECOND) {
			Dialog dialog = UsageManager.createTutorialDialog(this, UsageManager.createEffectsTutorial(this), new ShowFourthTipOnDismissListener(this));
			dialogs.add(dialog);

			try {
				dialog.show();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Returns false unless the flag is set, at least one new tattoo was counted, and the activity
	 * is not finishing. After a dialog is built, the flag is cleared, so it appears once per flag.
	 */
	private boolean showDownloadedTattoosDialog() {
		boolean result = false;
		int downloadedTattoosCount = UsageManager.getExtraTattoosDownloadedDiff(this);

		if (!UsageManager.shouldShowExtraTattoosDialog(this) || downloadedTattoosCount <= 0 || isFinishing()) {
			return false;
		}

		try {
			downloadedTattoosCount = UsageManager.getExtraTattoosDownloadedDiff(this);

			String message1 = String.format(Locale.getDefault(), getString(R.string.tattoos_downloaded_dialog_message1), downloadedTattoosCount);
			String text = getString(R.string.tattoos_downloaded_dialog_message0) + "\n\n" + message1;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog dialog = builder.setTitle(R.string.tattoos_downloaded_dialog_title).setMessage(text).setPositiveButton(android.R.string.ok, null).create();

			dialog.setOnDismissListener(new RemoveDialogOnDismissListener(this));
			dialogs.add(dialog);

			try {
				dialog.show();
			} catch (Throwable t) {
			}

			UsageManager.setShowExtraTattoosDialog(this, false);
			result = true;
		} catch (Exception e) {
			return false;
		}

		return result;
	}

	@Override
	public final void openUpgrade() {
		showUpgradeDialog();
	}

	@Override
	public final void openPhotos() {
		// Opens the first file from listSavedFiles through the share FileProvider, with read
		// permission granted to the viewer.
		List files = UsageManager.listSavedFiles(this);
		if (files.isEmpty()) {
			Toast.makeText(this, R.string.settings_photos_empty, Toast.LENGTH_SHORT).show();
		} else {
			File targetFile = (File) files.get(0);

			Uri fileUri = ShareFileProvider.getUriForFile(this, getPackageName() + ".shareprovider", targetFile);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(fileUri, "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (ShareHelper.canResolveActivity(this, intent)) {
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.settings_photos_no_app, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final void openPolicy() {
		TattooLibraryApp app = (TattooLibraryApp) getApplication();
		NetHelper.showPage(this, app.getPrivacyPolicyUrl());
	}

	@Override
	public final void onTattooConfirmed(Bitmap base, Bitmap mask, RectF selected) {
		TattooSelection selection = new TattooSelection(base, mask, selected);
		CreateTattooSaveTask task = new CreateTattooSaveTask(this, selection);
		// Passes the 768x512 static bitmap for reuse; it is null before API 19.
		task.setReusableBitmap(tattooBitmapLarge);
		taskRunner.execute(task, new CustomTattooSaveCallback(this));
	}

	@Override
	public final void onTattooError(Exception e) {
		Toast.makeText(getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
		getLogger().log(e);

		// Leaves the creation screen after a failure.
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public final void onBuyAllClicked() {
		buyAllItems();
	}

	@Override
	public final void onTattooSelected(TattooChooserFragment dialog, TattooAsset asset, TattooInfo info) {
		// onBillingUpdate runs in both cases and applies the asset only when it is accessible. The
		// chooser is closed only if an effect editor will receive the tattoo.
		boolean canApply = canAccessItem(asset, info);
		onBillingUpdate(asset, canApply);

		if (canApply) {
			if (effectFragment != null) {
				dialog.dismissAllowingStateLoss();
			}
		} else {
			showBuyDialog(asset.getName2());
		}
	}

	@Override
	public final void onItemChosen(UsersContentGalleryFragment fragment, List photoIds, int index) {
		Bundle args = new Bundle();

		// Unboxes the ids into an int array; an entry that is not an Integer throws
		// ClassCastException.
		int[] ids = new int[photoIds.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = (Integer) photoIds.get(i);
		}

		// The gallery fragment's own arguments are carried over first, and photosIds and
		// photoIndex then override.
		if (fragment != null) {
			args.putAll(fragment.getArguments());
		}
		args.putIntArray("photosIds", ids);
		args.putInt("photoIndex", index);

		String tag = FragmentTag.USERS_CONTENT_VIEWER.name();
		com.mobile.bizo.tattoolibrary.social.UsersContentViewerFragment viewer = (com.mobile.bizo.tattoolibrary.social.UsersContentViewerFragment) getSupportFragmentManager().findFragmentByTag(tag);

		if (viewer == null) {
			viewer = new com.mobile.bizo.tattoolibrary.social.UsersContentViewerFragment();
			viewer.setArguments(args);
			replaceFragment(viewer, FragmentTag.USERS_CONTENT_VIEWER.name());
			executePendingFragmentTransactions();
		} else {
			Bundle currentArgs = viewer.getArguments();
			currentArgs.clear();
			currentArgs.putAll(args);
			getSupportFragmentManager().popBackStackImmediate(tag, 0);
			viewer.loadCurrentPhoto();
		}
	}

	@Override
	public final void onUploadRequested() {
		Bundle args = new Bundle();
		args.putBoolean("hideDelete", true);
		args.putBoolean("hideShare", true);

		showGallery(args);
	}

	private AccountCallback accountCallback;

	public final void requestAccount(AccountCallback callback) {
		accountCallback = callback;

		String title = getString(R.string.users_content_account_info);
		String[] allowedTypes = { "com.google" };
		// Only Google accounts are offered, and the result arrives in onActivityResult under
		// request code 892. When the picker cannot be resolved, the callback is cancelled at once.
		Intent account = AccountPicker.newChooseAccountIntent(null, null, allowedTypes, false, title, null, null, null);
		if (account != null && account.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(account, 892);
		} else {
			Toast.makeText(getApplicationContext(), R.string.no_google_play_services, Toast.LENGTH_SHORT).show();
			callback.onAccountCancelled();
		}
	}

	@Override
	public final void showAuthorProfile(UsersContentAuthor author) {
		com.mobile.bizo.tattoolibrary.social.RankingProfileFragment fragment = new com.mobile.bizo.tattoolibrary.social.RankingProfileFragment();

		Bundle args = new Bundle();
		args.putSerializable("author", author);
		fragment.setArguments(args);

		String tag = FragmentTag.USERS_CONTENT_RANKING_PROFILE.name();
		replaceFragment(fragment, tag);
		executePendingFragmentTransactions();
	}

	@Override
	public final void onPhotoSelected(List photoIds, int index) {
		onItemChosen(null, photoIds, index);
	}

	@Override
	public final void onShared(Uri uri) {
		// The shared URI takes the same deferred path as a picked tattoo photo.
		pendingUri = uri;
		startCreateTattooLoading();
	}

	@Override
	public final void onAuthorSelected(UsersContentAuthor author) {
		showAuthorProfile(author);
	}

	@Override
	public final void onResult(boolean cancelled) {
		if (!cancelled) {
			Toast.makeText(getApplicationContext(), R.string.loading_error, Toast.LENGTH_LONG).show();
		}
		// Popping is posted to the main looper rather than done inside this callback.
		mainHandler.post(new PopBackStackRunnable(this));
	}

	private Handler mainHandler = new Handler();

	protected final void loadInterstitialAd() {
		// Any previous ad is destroyed before a fresh one is requested.
		destroyInterstitialAd();

		fbInterstitialAd = new InterstitialAd(this, ((TattooLibraryApp) getApplication()).getInterstitialId());
		fbInterstitialAd.setAdListener(new InterstitialAdCallback(this));
		fbInterstitialAd.loadAd();
	}

	protected final void destroyInterstitialAd() {
		if (fbInterstitialAd != null) {
			fbInterstitialAd.destroy();
			fbInterstitialAd = null;
		}
	}

	/**
	 * On API 19 and later with the buffer, the reusing task writes into photoCache; otherwise a
	 * plain task decodes a new bitmap. Saved width and height are passed only when both are
	 * positive, the stored rotation is applied and a copy file is set. The callback receives this
	 * bitmapInfo.
	 */
	private void startPhotoDecoding(BitmapInfo bitmapInfo) {
		LoadImageTask loadTask;
		if (ReusableLoadImageTask.isKitKatOrLater() && (photoCache instanceof ReusableBitmapBuffer)) {
			loadTask = new ReusableLoadImageTask(bitmapInfo.getUri(), this, (ReusableBitmapBuffer) photoCache);
		} else {
			loadTask = new LoadImageTask(bitmapInfo.getUri(), this, true);
		}
		if (bitmapInfo.getWidth() > 0 && bitmapInfo.getHeight() > 0) {
			loadTask.setSize(bitmapInfo.getWidth(), bitmapInfo.getHeight());
		}
		loadTask.setRotation(RotateBitmapTask.RotationAngle.fromDegrees(bitmapInfo.getRotation()));
		loadTask.setCopyFile(AppUtils.getPhotoCopyFile(this));

		taskRunner.execute(loadTask, new LoadImageTaskCallback(this, bitmapInfo));
	}

	/**
	 * Each replace adds a back-stack entry named after the tag, which popBackStackImmediate in
	 * onItemChosen relies on. The four animations cover enter and exit, then the reversed pair for
	 * pops.
	 */
	final protected void replaceFragment(Fragment fragment, String name) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
		transaction.replace(R.id.fragmentLayout, fragment, name);
		transaction.addToBackStack(name);

		try {
			transaction.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			Log.e("MainActivity", "replaceFragment exception", e);
		}
	}

	@Override
	public final void onGalleryClicked() {
		showGallery(new Bundle());
	}

	@Override
	public final void onRateClicked() {
		showRateDialog(true);
	}

	@Override
	public final void onMoreAppsClicked() {
		Intent intent = new Intent(this, TattooMoreAppsActivity.class);
		startActivity(intent);
	}

	@Override
	public final void savePhoto(boolean rerun, Matrix transformation, EffectFilter filter, RotationCallback callback) {
		Runnable pendingAction = new SavePhotoRunnable(this, transformation, filter, rerun, callback);
		requestWriteExternalPermissionOrRun(pendingAction, pendingAction);
	}

	@Override
	public final void rotateBitmap(RotateBitmapTask.RotationAngle angle, RotationCallback callback) {
		showInterstitial("effect");

		boolean started = false;
		getLogger().log("rotatePhoto");

		if (baseBitmapInfo != null) {
			Bitmap bitmap = baseBitmapInfo.getBitmap();
			if (bitmap != null) {
				// Rotation stays in 0 to 359 for positive angles: 270 plus 180 gives 450, stored
				// as 90. It is updated before the task finishes.
				baseBitmapInfo.setRotation((baseBitmapInfo.getRotation() + angle.degrees) % 360);
				getLogger().log("rotatePhoto started");
				taskRunner.execute(new RotateBitmapTask(this, bitmap, angle, photoCache), new RotateImageCallback(this, callback));
				started = true;
			}
		}
		// The callback gets false when there is no photo or no bitmap to rotate.
		if (!started && callback != null) {
			callback.onResult(false);
		}
	}

	@Override
	public final void onSettingsRateClicked() {
		showRateDialog(true);
	}

	// Skips the first list entry
	static void sendSavedTattoosStats(MainActivity activity) {
		int i = 1;
		try {
			for (; i < tattooList.size(); i++) {
				// Each tattoo's key is sent as a Save event; an exception stops the remaining
				// sends and is only logged.
				activity.sendTattooEvent("Save", ((TattooEffect) tattooList.get(i)).getKey());
			}
		} catch (Throwable e) {
			Log.e("MainActivity", "Error while sending saved tattoos stats", e);
		}
	}

	/**
	 * Empty string for null; otherwise the full trace as printStackTrace writes it.
	 */
	static String getStackTraceString(MainActivity activity, Throwable e) {
		if (e == null) {
			return "";
		}
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Names used as fragment tags and, through replaceFragment, as back-stack entry names.
	 */
	public enum FragmentTag {
		MENU, GALLERY, PRO_VERSION, PHOTO_SOURCE, MORE_APPS, EFFECT, RESULT_PHOTO, SHARE, SETTINGS, CREATE_TATTOO, TATTOO, USERS_CONTENT_GALLERY, USERS_CONTENT_VIEWER, USERS_CONTENT_RANKING, USERS_CONTENT_RANKING_PROFILE, USERS_CONTENT, TATTOO_CHOOSER
	}
}
