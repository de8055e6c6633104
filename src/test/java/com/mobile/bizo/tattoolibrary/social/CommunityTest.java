/*
 * Runs the app's community features end to end under Robolectric against a local CommunityServer.
 * A new server on a fresh temp folder is started before each test and stopped after it. Each test
 * seeds server categories and photos, starts MainActivity (which launches the sync), then drives
 * fragments, dialogs or the PhotosDatabase directly. The results are checked on both sides: in the
 * local database and in what the server holds or answers over HTTP. Because the app works on
 * background threads, settle runs the main looper and joins every thread started since setUp.
 * startApp must come before openViewer, sync or any other helper that uses act.
 */
package com.mobile.bizo.tattoolibrary.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.CommunityServer;

/**
 * The community jobs against the local community server: sync, browse, like, report, delete, publish, ranking,
 * and the database migration and offline retry they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	/**
	 * Two accounts; the app stores authors as SHA-256 hashes of them, which is why the checks
	 * compare against HashHelper.calculateSHA256.
	 */
	private static final String ME = "me@gmail.com", OTHER = "other@gmail.com";
	private File dir;
	private CommunityServer server;
	private TattooLibraryApp app;
	private MainActivity act;
	private PhotosDatabase db;
	/**
	 * Threads that were alive before the test; settle skips these and waits only for ones the app
	 * started.
	 */
	private Set<Thread> oldThreads;
	/**
	 * Category ids handed back by the server, used when adding photos and in category checks.
	 */
	private int animals, cars;

	@Before
	public void setUp() throws Exception {
		oldThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
		dir = Files.createTempDirectory("community").toFile();
		server = CommunityServer.start(0, dir);
		animals = server.addCategory("Animals");
		cars = server.addCategory("Cars");
		app = (TattooLibraryApp) RuntimeEnvironment.getApplication();
		// Stored before the activity starts, so the first sync already goes to this server.
		pointAppAtServer();
		db = app.getUsersContentDb();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void pointAppAtServer() {
		// commit writes the value synchronously, so the URL is in place before the next step reads
		// it; the offline test calls this again after restarting the server.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("usersContentServerUrl", server.getUrl()).commit();
	}

	/** Starts the app's main screen, which starts the community sync job, and waits for the job. */
	private void startApp() throws Exception {
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	/** Runs the main looper and waits for the worker threads the app started (the sync job, ranking loads). */
	private void settle() throws Exception {
		// Three rounds, because work delivered on the looper can start new threads after a round's
		// joins; each join waits at most 20 s, and only threads with the default "Thread-" name
		// are joined.
		for (int i = 0; i < 3; i++) {
			idle();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!oldThreads.contains(t) && t.getName().startsWith("Thread-")) {
					t.join(20000);
				}
			}
		}
		// A last pass delivers the results the final threads posted back to the main thread.
		idle();
	}

	/** Runs what the main looper has due, including the next frames (layout). */
	private static void idle() {
		// Advances the paused main looper 500 ms, running every task that falls due, including
		// frame callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void sync() throws Exception {
		// Starts another sync run, the same job that startApp triggers on launch.
		act.loadUsersContent();
		settle();
	}

	private static byte[] jpeg(int color) {
		// A small 64x48 image in one colour, JPEG-encoded at quality 90; the tests use it only as
		// photo content.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private List<Integer> visiblePhotos() {
		// With no filter arguments, this serves as the list of photos still shown locally.
		return db.getPhotosSortedByLikes(false, false, null, null, null, null, null);
	}

	private UsersContentViewerFragment openViewer(int photoId) {
		// A one-photo list opened at index 0; the viewer is then looked up by its fragment tag.
		act.onItemChosen(null, new ArrayList<>(Arrays.asList(photoId)), 0);
		idle();
		return (UsersContentViewerFragment) act.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.USERS_CONTENT_VIEWER.name());
	}

	/** Waits for the viewer's download of the photo into its cache, then delivers the load's result. */
	private File waitForPhoto(int photoId) throws Exception {
		File cached = new File(app.getFilesDir(), "usersPhotos/" + photoId + ".jpg");
		// Polls up to 100 × 50 ms = 5 s for the cached file; the extra 500 ms sleep lets the load
		// post its result before idle delivers it.
		for (int i = 0; i < 100 && !cached.exists(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		idle();
		return cached;
	}

	private static <T extends View> T find(View root, Class<T> type) {
		// Depth-first search that checks the root first; it returns the first match or null.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int httpStatus(String url) throws Exception {
		// Only the status code is read: 200 means the server still serves the file, 404 means it
		// is gone.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	@Test
	public void syncCopiesServerCategoriesAndPhotosAndBrowsesThemByLikesAndCategory() throws Exception {
		int cat = server.addPhoto(OTHER, "cat.jpg", animals, true, jpeg(Color.RED));
		int car = server.addPhoto(OTHER, "car.jpg", cars, true, jpeg(Color.BLUE));
		startApp();

		List<Category> categories = db.getCategories();
		assertEquals(2, categories.size());
		// Animals is added first on the server and comes first in the local list.
		assertEquals("Animals", categories.get(0).getName());
		assertEquals(new HashSet<>(Arrays.asList(cat, car)), new HashSet<>(visiblePhotos()));
		UsersContentPhoto photo = db.getPhoto(cat);
		assertEquals(HashHelper.calculateSHA256(OTHER), photo.getAuthorHash());
		assertEquals("cat.jpg", photo.getName());
		assertEquals(animals, photo.getCategoryId());
		// The stored last-update stamp has moved off its initial value, so the sync recorded its
		// run.
		assertNotEquals("2000-01-01 00:00:00", db.getLastUpdate());

		// The community screen opens on the Popular tab; picking a category narrows its grid.
		act.onUsersContentClicked();
		idle();
		UsersContentTabsFragment tabs = (UsersContentTabsFragment) act.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.USERS_CONTENT.name());
		// Tab index 1 is the Popular grid; index 0 holds the ranking, as the ranking test shows.
		UsersContentGalleryFragment popular = (UsersContentGalleryFragment) tabs.adapter.getCachedFragment(1);
		assertEquals(new HashSet<>(Arrays.asList(cat, car)), new HashSet<>(popular.loadedIds));
		android.widget.Spinner spinner = (android.widget.Spinner) popular.getView().findViewById(R.id.usersContent_category);
		// Spinner position 2 narrows the grid to the Cars photo alone.
		spinner.setSelection(2);
		idle();
		assertEquals(Arrays.asList(car), popular.loadedIds);
		View item = popular.gridView.getAdapter().getView(0, null, popular.gridView);
		// The grid item shows the stored publish date text unchanged.
		assertEquals(db.getPhoto(car).getPublishDate(), ((TextView) item.findViewById(R.id.usersContentItem_date)).getText().toString());
	}

	@Test
	public void likeIsQueuedThenSentOnceAndCountedForTheAuthor() throws Exception {
		int id = server.addPhoto(OTHER, "cat.jpg", animals, true, jpeg(Color.RED));
		startApp();
		UsersContentViewerFragment viewer = openViewer(id);
		waitForPhoto(id);
		assertNotNull(viewer.imageView.getBaseBitmap());

		viewer.getView().findViewById(R.id.usersContentViewer_like).performClick();
		// A like takes effect locally at once, raising the count to 1, and waits in the pending
		// queue until a sync sends it.
		assertTrue(db.isLiked(id));
		assertEquals(1, db.getPhoto(id).getLikesCount());
		assertEquals(1, db.getPhotosPendingLike().size());

		sync();
		assertTrue(db.getPhotosPendingLike().isEmpty());
		assertEquals(1, UsersContentDownloadingService.fetchAuthor(app, HashHelper.calculateSHA256(OTHER)).getAllLikesCount());
		// A second sync must not send the like again, so the author's total stays 1.
		sync();
		assertEquals(1, UsersContentDownloadingService.fetchAuthor(app, HashHelper.calculateSHA256(OTHER)).getAllLikesCount());
	}

	@Test
	public void leavingTheViewerWhileThePhotoLoadsDropsTheLateResultAndKeepsTheSharedBitmap() throws Exception {
		int id = server.addPhoto(OTHER, "cat.jpg", animals, true, jpeg(Color.RED));
		startApp();
		UsersContentViewerFragment viewer;
		synchronized (server) { // holds the photo download until the viewer is gone
			act.onItemChosen(null, new ArrayList<>(Arrays.asList(id)), 0);
			viewer = (UsersContentViewerFragment) act.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.USERS_CONTENT_VIEWER.name());
			act.getSupportFragmentManager().popBackStackImmediate();
			idle();
		}
		// The download still completes and fills the cache, but the viewer, already gone, never
		// gets the image.
		assertTrue(waitForPhoto(id).exists());
		assertNull(viewer.imageView.getBaseBitmap());
		// The shared current-photo bitmap must outlive the dropped viewer.
		assertFalse(MainActivity.getCurrentPhotoBitmap().isRecycled());
	}

	@Test
	public void reportSendsTheChosenIssue() throws Exception {
		int id = server.addPhoto(OTHER, "cat.jpg", animals, true, jpeg(Color.RED));
		startApp();
		UsersContentViewerFragment viewer = openViewer(id);

		viewer.optionsPopup.getContentView().findViewById(R.id.usersContentViewer_optionsPopupReport).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView issues = find(dialog.getWindow().getDecorView(), ListView.class);
		// The issue list rows follow ReportIssue order, so SPAM's ordinal picks its row.
		issues.setItemChecked(UsersContentPhoto.ReportIssue.SPAM.ordinal(), true);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The report is recorded locally first and goes out on the next sync.
		assertTrue(db.isReported(id));

		sync();
		assertTrue(db.getPhotosPendingReport().isEmpty());
		assertEquals(1, server.getReports().size());
		// The server keeps each report as a pair of photo id and issue id.
		assertArrayEquals(new int[]{id, UsersContentPhoto.ReportIssue.SPAM.issueId}, server.getReports().get(0));
	}

	@Test
	public void onlyTheAuthorCanDeleteAPhotoAndTheDeletionReachesTheServer() throws Exception {
		int mine = server.addPhoto(ME, "mine.jpg", animals, true, jpeg(Color.GREEN));
		int theirs = server.addPhoto(OTHER, "theirs.jpg", animals, true, jpeg(Color.RED));
		db.setLocalAuthor(ME);
		startApp();

		UsersContentViewerFragment viewer = openViewer(theirs);
		View delete = viewer.optionsPopup.getContentView().findViewById(R.id.usersContentViewer_optionsPopupDelete);
		// The delete option is hidden for a photo by another author.
		assertEquals(View.GONE, delete.getVisibility());

		viewer = openViewer(mine);
		delete = viewer.optionsPopup.getContentView().findViewById(R.id.usersContentViewer_optionsPopupDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		// Once confirmed, the photo drops out of the local list at once and a removal is queued.
		assertEquals(Arrays.asList(theirs), visiblePhotos());
		assertEquals(1, db.getRemovals().size());

		// The server still serves the file until a sync sends the removal; after it, the file
		// answers 404.
		assertEquals(200, httpStatus(UsersContentDownloadingService.getPhotoUrl(app, mine)));
		sync();
		assertTrue(db.getRemovals().isEmpty());
		assertEquals(404, httpStatus(UsersContentDownloadingService.getPhotoUrl(app, mine)));
	}

	@Test
	public void publishUploadsTheJpegUnderTheAuthorAndTheFirstCategory() throws Exception {
		db.setLocalAuthor(ME);
		startApp();
		File file = new File(app.getFilesDir(), "result.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg(Color.YELLOW));
		}
		Uri uri = Uri.fromFile(file);

		act.getUsersContentLoader().upload(uri, true, null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick(); // category
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick(); // terms
		settle();

		// The uploaded photo is stored under the key getFileKey makes from the URI and under the
		// local author's hash.
		String key = UsersContentUploader.getFileKey(uri);
		assertTrue(db.getUploads().isEmpty());
		assertTrue(db.hasPhotoByNameAndAuthor(key, HashHelper.calculateSHA256(ME)));
		int id = visiblePhotos().get(0);
		assertEquals(animals, db.getPhoto(id).getCategoryId());
		// The server now serves a thumbnail for the new photo id.
		assertEquals(200, httpStatus(UsersContentDownloadingService.getThumbUrl(app, id)));
	}

	@Test
	public void rankingListsAuthorsByLikesMarksTheUserAndOpensAProfile() throws Exception {
		server.addPhoto(ME, "mine.jpg", animals, true, jpeg(Color.GREEN));
		int theirs = server.addPhoto(OTHER, "theirs.jpg", cars, true, jpeg(Color.RED));
		db.setLocalAuthor(ME);
		startApp();
		openViewer(theirs).getView().findViewById(R.id.usersContentViewer_like).performClick();
		sync();

		act.onUsersContentClicked();
		settle();
		UsersContentTabsFragment tabs = (UsersContentTabsFragment) act.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.USERS_CONTENT.name());
		RankingFragment ranking = (RankingFragment) tabs.adapter.getCachedFragment(0);
		// Both authors appear, and the one with the single like ranks first.
		assertEquals(2, ranking.authors.size());
		assertEquals(HashHelper.calculateSHA256(OTHER), ranking.authors.get(0).getAuthorHash());
		assertEquals(1, ranking.authors.get(0).getAllLikesCount());
		assertEquals("other", ranking.authors.get(0).getName());
		// The local author's entry is marked as the user's own.
		assertTrue(ranking.authors.get(1).isMe());

		ListView list = (ListView) ranking.getView().findViewById(R.id.usersContentRanking_list);
		// Tapping the top row opens that author's profile, which lists only their photo.
		list.performItemClick(null, 0, 0);
		idle();
		RankingProfileFragment profile = (RankingProfileFragment) act.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.USERS_CONTENT_RANKING_PROFILE.name());
		assertEquals(Arrays.asList(theirs), profile.photos);
	}

	@Test
	public void queuedActionsWaitWhileTheServerIsDownAndGoOutOnTheNextRun() throws Exception {
		int id = server.addPhoto(OTHER, "cat.jpg", animals, true, jpeg(Color.RED));
		db.setLocalAuthor(ME);
		startApp();
		openViewer(id).getView().findViewById(R.id.usersContentViewer_like).performClick();
		// The server stops after the like is queued, so the next sync has nowhere to send it.
		server.stop();
		// The upload points at a JPEG in the server's folder that survives the stop.
		db.insertUpload(new UploadedPhoto(ME, "x.jpg", animals, Uri.fromFile(new File(dir, "photos/" + id + ".jpg")).toString(), true));
		sync();
		// With the server down, both the like and the upload stay queued.
		assertEquals(1, db.getPhotosPendingLike().size());
		assertEquals(1, db.getUploads().size());

		// A new server on the same folder keeps the photos, but it may answer at a new URL, so the
		// app is pointed at it again.
		server = CommunityServer.start(0, dir);
		pointAppAtServer();
		sync();
		assertTrue(db.getPhotosPendingLike().isEmpty());
		assertTrue(db.getUploads().isEmpty());
		assertTrue(db.hasPhotoByNameAndAuthor("x.jpg", HashHelper.calculateSHA256(ME)));
	}

	@Test
	public void newerBundledDatabaseKeepsTheUsersData() throws Exception {
		db.saveCategories(Arrays.asList(new Category(7, "Old")));
		db.savePhotos(Arrays.asList(new UsersContentPhoto(5, "h", "n.jpg", 7, 3, false, "2020-01-01 10:00:00", false, false)));
		db.setLiked(5, true);
		db.setLocalAuthor(ME);
		db.insertUpload(new UploadedPhoto(ME, "u.jpg", 7, "file:///u.jpg", true));
		db.setLastUpdate("2020-01-02 00:00:00");
		db.close();
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(app.getDatabasePath("photos.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Setting the stored version to 0 makes the next open treat the bundled database as newer
		// and run the upgrade.
		raw.execSQL("UPDATE Global SET DBVersion=0");
		raw.close();

		db = app.getUsersContentDb();
		// Author, last update, like, categories and the upload queue must all survive the upgrade.
		assertEquals(ME, db.getLocalAuthor());
		assertEquals("2020-01-02 00:00:00", db.getLastUpdate());
		assertTrue(db.isLiked(5));
		assertEquals("Old", ((Category) db.getCategories().get(0)).getName());
		assertEquals(1, db.getUploads().size());
		db.close();
		// Opening a second time must still show the like, so the upgrade does not run again and
		// wipe the data.
		db = app.getUsersContentDb();
		assertTrue(db.isLiked(5));
	}
}
