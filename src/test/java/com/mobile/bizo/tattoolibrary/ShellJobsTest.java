/*
 * Drives the app shell as a user would, through MainActivity launched by AppHost with storage
 * permissions granted and the tutorial marked as shown. Fake device apps are registered with
 * Robolectric's package manager so that picker, camera and share intents resolve, and their
 * results come back through returnResult, which pauses and resumes the activity around delivery.
 * Saved pictures are written into internal storage with chosen widths and modification times, so
 * the gallery's order and each shown picture can be told apart. Helpers read the host and activity
 * fields; tests that rebuild the activity reassign activity from host.controller.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.MainActivity.FragmentTag;
import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The app shell as a user drives it: photo source, camera, saved pictures, share, settings, recreation. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppHost host;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		host = new AppHost(folder.newFolder("data"));
		activity = (MainActivity) host.launch();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		SettingsFragment.setTutorialShown(activity, true);
		host.run(6000);
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Up to 300 rounds of 100 ms looper time plus a 20 ms real sleep; the final call fails the
	 * test if the condition never held.
	 */
	private void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/**
	 * Returns null when no fragment with that tag is added, which the tests use to check that a
	 * screen has closed.
	 */
	private Fragment shown(FragmentTag tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag.name());
	}

	private void click(View view) throws Exception {
		view.performClick();
		host.run(500);
	}

	/** A device app that handles the action (and type). */
	private void install(String action, String type) throws Exception {
		ComponentName app = new ComponentName("device.app", "device.app." + action);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (type != null) {
			filter.addDataType(type);
		}
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	/**
	 * The picture is width by 40 px, and the stream is closed here, including streams opened
	 * through the content resolver.
	 */
	private static void picture(OutputStream out, int width) throws Exception {
		Bitmap b = Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * The modification time is set after writing, since writing would reset it, and the gallery
	 * orders pictures by it.
	 */
	private File picture(File file, int width, long modified) throws Exception {
		picture(new FileOutputStream(file), width);
		file.setLastModified(modified);
		return file;
	}

	/** The other app ends with the result and the activity resumes. */
	private void returnResult(Intent started, Intent data) throws Exception {
		// The platform pauses the activity while another app is on top, so the result is delivered
		// between pause and resume.
		host.controller.pause();
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
		host.controller.resume();
		host.run(500);
	}

	/**
	 * Waits for the editor fragment and for the static bitmap, then checks the width, which
	 * differs per test (70, 60, 50), to confirm the expected picture was opened.
	 */
	private EffectFragment inEditor(int width) throws Exception {
		waitFor(() -> shown(FragmentTag.EFFECT) != null && MainActivity.baseBitmapInfo != null
				&& MainActivity.baseBitmapInfo.getBitmap() != null);
		EffectFragment effect = (EffectFragment) shown(FragmentTag.EFFECT);
		assertEquals(width, effect.effectView.getBaseBitmap().getWidth());
		return effect;
	}

	private EffectFragment openEditor(int width) throws Exception {
		activity.photoUri = Uri.fromFile(picture(folder.newFile(), width, 0));
		activity.startPhotoLoading();
		return inEditor(width);
	}

	/**
	 * Taps start, then the chosen source in the photo source screen, which must close, and returns
	 * the intent that the source started for a result.
	 */
	private IntentForResult chooseSource(int id) throws Exception {
		click(activity.findViewById(R.id.menu_start));
		click(shown(FragmentTag.PHOTO_SOURCE).getView().findViewById(id));
		assertNull(shown(FragmentTag.PHOTO_SOURCE));
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void gallerySourceOpensAPickerAndThePickedPhotoOpensInTheEditor() throws Exception {
		install(Intent.ACTION_CHOOSER, null);
		IntentForResult picker = chooseSource(R.id.menu_source_gallery_layout);
		assertEquals(100, picker.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
		Intent inner = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", inner.getType());
		File photo = picture(folder.newFile("picked.png"), 70, System.currentTimeMillis());
		returnResult(picker.intent, new Intent().setData(Uri.fromFile(photo)));
		inEditor(70);
	}

	@Test
	public void cameraWritesIntoItsProviderFileAndThePhotoOpensInTheEditor() throws Exception {
		install(MediaStore.ACTION_IMAGE_CAPTURE, null);
		IntentForResult camera = chooseSource(R.id.menu_source_camera_layout);
		assertEquals(101, camera.requestCode);
		// The camera is given an output Uri from the app's own camera provider. The test writes a
		// 60 px picture there as a camera app would, and returns null data, so the photo comes
		// from that file.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(activity.getPackageName() + ".cameraprovider", output.getAuthority());
		picture(activity.getContentResolver().openOutputStream(output), 60);
		returnResult(camera.intent, null);
		inEditor(60);
	}

	/** A camera that saved only into the media store: its newest image, older than the launch, needs the user's word. */
	@Test
	public void olderMediaStorePhotoIsTakenOnlyAfterTheWarning() throws Exception {
		File old = picture(folder.newFile("old.png"), 50, System.currentTimeMillis() - 60000);
		// The fake media provider answers every query with one row: id 1 and the path of a picture
		// modified a minute before the launch.
		MatrixCursor images = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
		images.addRow(new Object[] {1, old.getPath()});
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return images; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
		install(MediaStore.ACTION_IMAGE_CAPTURE, null);
		returnResult(chooseSource(R.id.menu_source_camera_layout).intent, null);
		// With no file from the camera and only an older media store image, dialog id 20 is shown,
		// and no editor opens until the user answers.
		assertEquals(Integer.valueOf(20), shadowOf(activity).getLastShownDialogId());
		assertNull(shown(FragmentTag.EFFECT));
		// Robolectric's showDialog asks onCreateDialog(int) only; the platform's does this, args handed on.
		Bundle args = new Bundle();
		args.putString("wrongPhotoPath", old.getPath());
		AlertDialog warning = (AlertDialog) activity.onCreateDialog(20, args);
		warning.create();
		activity.onPrepareDialog(20, warning, args);
		warning.show();
		assertEquals(activity.getString(R.string.menu_wrong_photo_warning), shadowOf(warning).getMessage().toString());
		// The negative button takes the older picture, and the editor opens with its 50 px width.
		warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		inEditor(50);
	}

	/** Saved pictures a, b, c; a newest, b oldest. */
	private File[] savedPictures() throws Exception {
		// Times are now, now minus 20 s and now minus 10 s; widths 30, 50 and 40 tell the pictures
		// apart once loaded.
		long now = System.currentTimeMillis();
		File a = picture(UsageManager.getInternalFile(activity, "a.png"), 30, now);
		File b = picture(UsageManager.getInternalFile(activity, "b.png"), 50, now - 20000);
		File c = picture(UsageManager.getInternalFile(activity, "c.png"), 40, now - 10000);
		return new File[] {a, c, b};
	}

	private GalleryFragment openGallery() throws Exception {
		// A full stop and restart cycle is done so that, with saved pictures present, the menu's
		// gallery button is expected to be visible.
		host.controller.pause().stop().restart().resume();
		host.run(500);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_gallery).getVisibility());
		click(activity.findViewById(R.id.menu_gallery));
		return (GalleryFragment) shown(FragmentTag.GALLERY);
	}

	private TattooResultPhotoFragment openViewer(GalleryFragment gallery, int index) throws Exception {
		((GridView) gallery.getView().findViewById(R.id.galleryView)).performItemClick(null, index, 0);
		host.run(1000);
		return (TattooResultPhotoFragment) shown(FragmentTag.RESULT_PHOTO);
	}

	/**
	 * A horizontal drag at y = 100: down, a move halfway, and up, 10 ms apart.
	 */
	private void fling(View view, float from, float to) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 100, 0));
		host.run(1000);
	}

	@Test
	public void galleryListsSavedPicturesNewestFirstAndTheViewerSwipesAndDeletes() throws Exception {
		File[] files = savedPictures();
		GalleryFragment gallery = openGallery();
		// The gallery lists a, c, b, newest first.
		assertArrayEquals(files, gallery.galleryFiles);
		TattooResultPhotoFragment viewer = openViewer(gallery, 0);
		assertEquals(files[0], viewer.photoFile);
		View photo = viewer.getView().findViewById(R.id.photo_image);
		// Dragging right from the first picture wraps around to the last (b, 50 px wide); dragging
		// left from there wraps back to the first.
		fling(photo, 10, 300);
		assertEquals(files[2], viewer.photoFile);
		assertEquals(50, viewer.getBaseBitmap().getWidth());
		fling(photo, 300, 10);
		assertEquals(files[0], viewer.photoFile);
		click(viewer.getView().findViewById(R.id.photo_delete));
		// Deleting removes the file from disk, and the gallery then lists only c and b.
		assertTrue(!files[0].exists());
		gallery = (GalleryFragment) shown(FragmentTag.GALLERY);
		assertArrayEquals(new File[] {files[1], files[2]}, gallery.galleryFiles);
		// A picture gone from the disk: the viewer says so and goes back to the gallery.
		files[2].delete();
		// The viewer opens on c; dragging left goes to b, whose file is gone, so the error toast
		// shows and the gallery comes back.
		fling(openViewer(gallery, 0).getView().findViewById(R.id.photo_image), 300, 10);
		assertEquals(activity.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);
	}

	@Test
	public void publishingASavedPictureFinishedAfterLeavingItsScreenIsQueued() throws Exception {
		// The server URL preference and a local author are set first; the upload is then queued
		// rather than sent.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("usersContentServerUrl", "http://127.0.0.1:9").commit();
		((TattooLibraryApp) activity.getApplication()).getUsersContentDb().setLocalAuthor("me@gmail.com");
		savedPictures();
		click(openViewer(openGallery(), 0).getView().findViewById(R.id.photo_middle));
		// The viewer is popped right away, so the publish flow goes on after its screen has left.
		activity.getSupportFragmentManager().popBackStackImmediate();
		host.run(500);
		// At most two dialogs are confirmed in turn, stopping early if none is showing.
		for (int i = 0; i < 2 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // category, terms
			host.run(500);
		}
		assertEquals(1, ((TattooLibraryApp) activity.getApplication()).getUsersContentDb().getUploads().size());
	}

	@Test
	public void sharedPictureGoesToTheChosenAppThroughTheShareProvider() throws Exception {
		install(Intent.ACTION_SEND, "image/*");
		File[] files = savedPictures();
		// Row 1 is c, the middle picture, which the share screen must receive.
		TattooResultPhotoFragment viewer = openViewer(openGallery(), 1);
		click(viewer.getView().findViewById(R.id.photo_share));
		ShareDialogFragment share = (ShareDialogFragment) shown(FragmentTag.SHARE);
		assertEquals(files[1], share.photoFile);
		// No known share app here: the "other" option alone, in the middle slot.
		click(share.getView().findViewById(R.id.share_upper_option_second));
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The picture leaves through the app's share provider, and reading that Uri gives the
		// file's exact bytes.
		assertEquals(activity.getPackageName() + ".shareprovider", stream.getAuthority());
		InputStream in = activity.getContentResolver().openInputStream(stream);
		assertArrayEquals(Files.readAllBytes(files[1].toPath()), in.readAllBytes());
		// The share menu button closes the share screen and returns to the gallery.
		click(share.getView().findViewById(R.id.share_menu));
		assertNull(shown(FragmentTag.SHARE));
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);
	}

	/**
	 * Rows that are not Preference objects are skipped, and every row whose key matches is
	 * clicked.
	 */
	private void clickRow(ListView list, int key) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Preference && activity.getString(key).equals(((Preference) row).getKey())) {
				list.performItemClick(null, i, 0);
			}
		}
	}

	@Test
	public void settingsRowsSwitchTheTutorialAndOpenThePolicy() throws Exception {
		click(activity.findViewById(R.id.menu_settings));
		ListView list = ((SettingsFragment) shown(FragmentTag.SETTINGS)).listView;
		// The tutorial was marked as shown in start, so clicking its row must turn it back on.
		clickRow(list, R.string.settings_tutorial_key);
		assertTrue(SettingsFragment.isTutorialEnabled(activity));
		clickRow(list, R.string.settings_policy_key);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(((TattooLibraryApp) activity.getApplication()).getPrivacyPolicyUrl(), page.getDataString());
	}

	@Test
	public void shareAppOptionSendsTheStoreLink() throws Exception {
		install(Intent.ACTION_SEND, "text/plain");
		// Opens the editor on a 60 px picture and clicks every options row whose type is SHARE.
		ListView options = openEditor(60).getOptionsDrawer().getOptionsList();
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (((OptionElement) options.getAdapter().getItem(i)).optionType == OptionType.SHARE) {
				options.performItemClick(null, i, 0);
			}
		}
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The text must hold the store page link built from the app's package name.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
	}

	@Test
	public void editedPictureSurvivesRecreationAndALostProcess() throws Exception {
		openEditor(60);
		activity.startEffectForPicture(new AssetTattoo(activity.getAssets(), "tattoos/01_tribal/free/5_band_mono_ring.png",
				"ring", false, 0, false, false));
		host.run(3000);
		// After recreation the statics still hold the photo and the tattoo, so the editor shows
		// both layers.
		host.controller.recreate();
		activity = (MainActivity) host.controller.get();
		assertEquals(2, inEditor(60).effectView.getTattoosCount());
		// The process dies: the statics go, the saved state brings the photo and the tattoo back.
		Bundle saved = new Bundle();
		// Saves the state, then destroys the activity and clears baseBitmapInfo and tattooList, so
		// the new activity has only the saved bundle to restore from.
		host.controller.saveInstanceState(saved).pause().stop().destroy();
		MainActivity.baseBitmapInfo = null;
		MainActivity.tattooList.clear();
		host.controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
		activity = (MainActivity) host.controller.get();
		EffectFragment effect = inEditor(60);
		// The tattoo is restored after the photo, so the test waits until the count is 2 before
		// checking its key.
		waitFor(() -> effect.effectView.getTattoosCount() == 2);
		assertEquals("ring", effect.effectView.getCurrentTattoo().getKey());
	}
}
