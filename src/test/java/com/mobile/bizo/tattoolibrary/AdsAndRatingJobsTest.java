/*
 * Drives the whole app under Robolectric through AppHost, which launches MainActivity over a
 * temporary content folder. The tests cover ads, unlocks, rating, notifications, settings and the
 * maker's screens end to end. Each test switches the ad SDK classes to fill or not, and tearDown
 * resets that fill and the static caches so every test starts empty. Helpers idle the main looper
 * after each user action, poll with waitFor for background work, and rebuild the dialogs that
 * Robolectric does not create itself.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.mobile.bizo.ads.AdManager;
import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.moreapps.MoreAppsActivity;
import com.mobile.bizo.tattoolibrary.social.UsersContentPhoto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import server.ContentServer;

/** Ads, unlocks, rating, notifications and the maker's screens in the running app; ads come only when a test fills them. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndRatingJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Made fresh for each test over its own temporary folder; launch returns the started activity.
	 */
	private AppHost host;
	private MainActivity activity;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		host = new AppHost(folder.newFolder());
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
		// Process-wide caches; the next test's app is a new process
		clearStatic(UsageManager.class, "unlockedTattoos");
		clearStatic(MoreAppsActivity.class, "configDataManager");
		// The fill flags are static too; left true, they would give the next test ads it did not
		// ask for.
		InterstitialAd.setFill(false);
		com.google.android.gms.ads.InterstitialAd.setFill(false);
		RewardedVideoAd.setFill(false);
	}

	/**
	 * Nulls a private static field by reflection; a name that matches no declared field makes
	 * getDeclaredField throw.
	 */
	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	private void start() throws Exception {
		activity = (MainActivity) host.launch();
		// Storage permissions are granted after launch, and host.run then lets the startup work go
		// on.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		host.run(1000);
	}

	private static void idle() {
		// Runs only the tasks already due on the main looper; delayed ones keep waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		boolean ok = false;
		// Polls up to 300 times. Each pass advances the looper clock by 100 ms and sleeps 20 ms
		// for background threads, about 30 s of app time in all. The assignment inside the
		// condition keeps the last answer for the assert.
		for (int i = 0; i < 300 && !(ok = done.call()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(ok);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth first. The loop runs only while view is not yet of the type and is a group, so the
		// first match in child order wins; a matching root skips the loop.
		for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return type.isInstance(view) ? type.cast(view) : null;
	}

	private static AlertDialog latestDialog() {
		// The cast assumes the latest dialog is an AlertDialog; any other Dialog throws
		// ClassCastException.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling after the click lets its posted work, such as a follow-up dialog, appear.
		idle();
	}

	/** Robolectric's showDialog asks onCreateDialog(int) only; this does what the platform's does for the buy dialog. */
	private AlertDialog buyDialog(String name) {
		idle();
		// Confirms the last showDialog call used the same id as the dialog built below.
		assertEquals(Integer.valueOf(100002), shadowOf(activity).getLastShownDialogId());
		Bundle args = new Bundle();
		args.putString("name", name);
		// Same order as the platform: create, then prepare with the args, then show.
		AlertDialog dialog = (AlertDialog) activity.onCreateDialog(100002, args);
		dialog.create();
		activity.onPrepareDialog(100002, dialog, args);
		dialog.show();
		return dialog;
	}

	private static File jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 40x30 bitmap written as a quality-90 JPEG, enough for the app to decode as a
			// photo.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private TattooChooserFragment chooser() {
		activity.showTattooChooser(null);
		idle();
		// The fragment is found by the tag name MainActivity gives it.
		return (TattooChooserFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TATTOO_CHOOSER.name());
	}

	/** The chooser cell of a tattoo's first listing (the promotion lists some again). */
	private static View cell(TattooChooserFragment chooser, String name) {
		List<?> items = chooser.adapter.visibleItems;
		int at = 0;
		// Stops at the first TattooAsset with that name; if none is listed, items.get throws once
		// at runs past the end.
		while (!(items.get(at) instanceof TattooAsset && name.equals(((TattooAsset) items.get(at)).getName2()))) {
			at++;
		}
		// Scrolling makes the RecyclerView bind a holder at that position;
		// findViewHolderForAdapterPosition gives null for an unbound one.
		chooser.recyclerView.scrollToPosition(at);
		idle();
		return chooser.recyclerView.findViewHolderForAdapterPosition(at).itemView;
	}

	private void clickMenu(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static void tapOption(ListView options, OptionElement.OptionType type) {
		for (int i = 0; i < options.getCount(); i++) {
			// Clicks every option of the type, not only the first; the cast assumes each item is
			// an OptionElement.
			if (((OptionElement) options.getItemAtPosition(i)).optionType == type) {
				options.performItemClick(null, i, 0);
			}
		}
		idle();
	}

	@Test
	public void interstitialAtAnEventShowsTheFirstConfiguredNetworkWithAnAd() throws Exception {
		InterstitialAd.setFill(true);
		com.google.android.gms.ads.InterstitialAd.setFill(true);
		start();
		// menu=admob,fb once the block config is in: AdMob has none yet (asking loads one), so Facebook's shows
		waitFor(() -> activity.showInterstitial("menu"));
		idle();
		// The app's AdManager tracks AdMob's interstitial, so isAdReady shows whether AdMob has
		// one loaded.
		AdManager admob = ((TattooLibraryApp) activity.getApplication()).getAdManager();
		// AdMob was asked at the menu event and has loaded since.
		assertTrue(admob.isAdReady());
		assertFalse(activity.showInterstitial("gallery"));
		// result takes AdMob's ad, which is then no longer ready.
		assertTrue(activity.showInterstitial("result"));
		assertFalse(admob.isAdReady());
		// Closed ads are followed by new ones; effect=fb,admob takes Facebook's and leaves AdMob's
		com.google.android.gms.ads.InterstitialAd.closeShownAd();
		InterstitialAd.closeShownAd();
		idle();
		assertTrue(activity.showInterstitial("effect"));
		// Facebook's reloaded ad served effect, so AdMob's is still ready.
		assertTrue(admob.isAdReady());
		assertFalse(activity.showInterstitial("share"));

		// An editor option tap is counted as a user action and shows only the ad its own action asks for
		InterstitialAd.closeShownAd();
		// Loading a picked photo leads to EffectFragment, whose options drawer the taps below use.
		activity.photoUri = Uri.fromFile(jpeg(folder.newFile("a.jpg")));
		activity.startPhotoLoading();
		waitFor(() -> activity.getCurrentFragment() instanceof EffectFragment);
		ListView options = ((EffectFragment) activity.getCurrentFragment()).getOptionsDrawer().getOptionsList();
		// Reads MainActivity's private Facebook interstitial to check its loaded state directly.
		InterstitialAd facebook = ReflectionHelpers.getField(activity, "fbInterstitialAd");
		assertTrue(facebook.isAdLoaded() && admob.isAdReady());
		// Action count before the taps, read from the userActions preferences.
		int actions = app.getSharedPreferences("userActions", 0).getInt("count", 0);
		// FILTERS counts as an action but asks for no ad, so both networks keep their ads.
		tapOption(options, OptionElement.OptionType.FILTERS);
		assertTrue(facebook.isAdLoaded() && admob.isAdReady());
		// ROTATE_CW's action takes Facebook's ad and leaves AdMob's.
		tapOption(options, OptionElement.OptionType.ROTATE_CW);
		assertFalse(facebook.isAdLoaded());
		assertTrue(admob.isAdReady());
		// Each tap added exactly one action.
		assertEquals(actions + 2, app.getSharedPreferences("userActions", 0).getInt("count", 0));
	}

	@Test
	public void remoteConfigBlocksTheAppOrSilencesEveryEvent() throws Exception {
		File data = folder.newFolder("content");
		File config = new File(data, "block/block_config.txt");
		config.getParentFile().mkdirs();
		// disabled=0 with menu set to Block: the asserts below show the menu event then bringing
		// up a blocking spinner.
		Files.write(config.toPath(), "disabled=0\nmenu=Block\n".getBytes());
		ContentServer server = ContentServer.start(0, data);
		// Points the app's host address at the local server, so the app reads this block config.
		AppLibraryApp.HOMECLOUD_IP = server.getAddress();
		try {
			start();
			waitFor(() -> activity.showInterstitial("menu"));
			Dialog spinner = ShadowDialog.getLatestDialog();
			// The blocking dialog cannot be cancelled and shows the loading text.
			assertFalse(shadowOf(spinner).isCancelable());
			assertTrue(host.visibleTexts().contains(activity.getString(R.string.loading)));

			// With disabled=1, a newly built activity shows nothing at the menu event once it has
			// fetched the config.
			Files.write(config.toPath(), "disabled=1\nmenu=block\n".getBytes());
			MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> !next.showInterstitial("menu"));
		} finally {
			// finally stops the server even when an assert fails.
			server.stop();
		}
	}

	@Test
	public void pickedPhotoIsDecodedOnlyOnceTheAdCloses() throws Exception {
		InterstitialAd.setFill(true);
		start();
		// With an interstitial filled, the photo result leaves the menu up while the ad shows.
		activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(folder.newFile("a.jpg")))));
		host.run(1000);
		assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
		InterstitialAd.closeShownAd();
		// EffectFragment appears only after the ad is closed.
		waitFor(() -> activity.getCurrentFragment() instanceof EffectFragment);
	}

	@Test
	public void everyFourthGalleryTapOpensThePhotoAfterTheAd() throws Exception {
		InterstitialAd.setFill(true);
		start();
		// Puts one photo in the app's internal storage so the gallery lists it at position 0.
		jpeg(UsageManager.getInternalFile(activity, ".jpg"));
		clickMenu(R.id.menu_gallery);
		for (int tap = 1; tap <= 4; tap++) {
			((GridView) activity.getCurrentFragment().getView().findViewById(R.id.galleryView)).performItemClick(null, 0, 0);
			idle();
			// The first three taps open the photo at once; back returns to the gallery for the
			// next tap.
			if (tap < 4) {
				assertTrue(activity.getCurrentFragment() instanceof TattooResultPhotoFragment);
				activity.onBackPressed();
				idle();
			}
		}
		// The fourth tap shows an ad and stays on the gallery until the ad closes.
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);
		InterstitialAd.closeShownAd();
		idle();
		assertTrue(activity.getCurrentFragment() instanceof TattooResultPhotoFragment);
	}

	@Test
	public void rewardedVideoUnlocksTheTappedTattooUpToTheCap() throws Exception {
		RewardedVideoAd.setFill(true);
		// This week's promotion opens crown only; two tattoos were unlocked before
		UsageManager.setPromotionTattoos(app, "crown");
		// No promotion update is due, so crown stays the only promoted tattoo.
		UsageManager.setPromotionUpdateNeeded(app, false);
		UsageManager.setLastPromotionUpdateTime(app, System.currentTimeMillis());
		// Two earlier unlocks count toward the cap, so one more reaches it.
		UsageManager.unlockTattoo(app, "old1");
		UsageManager.unlockTattoo(app, "old2");
		start();
		TattooChooserFragment chooser = chooser();
		cell(chooser, "mask").performClick();
		// Tapping a locked tattoo asks for the buy dialog, rebuilt here with its name.
		AlertDialog buy = buyDialog("mask");
		// Under the cap, the neutral button offers the rewarded video.
		assertEquals(View.VISIBLE, buy.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		buy.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Closes the video; the asserts below show the dialog gone and the tattoo unlocked.
		RewardedVideoAd.closeShownAd(true);
		idle();
		assertFalse(buy.isShowing());
		assertEquals(activity.getString(R.string.pics_element_unlocked), ShadowToast.getTextOfLatestToast());
		assertTrue(UsageManager.isTattooUnlocked(activity, "mask"));
		// Three unlocks reached: another locked tattoo offers only the purchase, though a new ad has loaded
		cell(chooser, "anchor").performClick();
		assertEquals(View.GONE, buyDialog("anchor").getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
	}

	@Test
	public void rateReminderComesAfterThreeStartsAndThreeDailyChecksAtMostTwice() throws Exception {
		start();
		// Three launches in all, counting the one in start.
		host.launch();
		host.launch();
		// The daily check the app starts armed
		Intent daily = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
				.map(alarm -> shadowOf(alarm.operation).getSavedIntent())
				.filter(intent -> intent.getComponent().getClassName().equals(RateNotificationService.class.getName())).findFirst().get();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification last = null;
		List<Integer> shownOnDay = new ArrayList<Integer>();
		for (int day = 1; day <= 9; day++) {
			// Each pass runs the daily check once on a fresh service instance and counts as one
			// day.
			Robolectric.buildService(RateNotificationService.class, daily).create().get().onHandleIntent(daily);
			// A shown notification is recorded and cancelled, so the next day's can be told apart.
			if (shadowOf(notifications).getNotification(21) != null) {
				last = shadowOf(notifications).getNotification(21);
				shownOnDay.add(day);
				notifications.cancel(21);
			}
		}
		// Shown on the third and sixth checks only, and not again through day nine.
		assertEquals(Arrays.asList(3, 6), shownOnDay);
		assertEquals(app.getString(R.string.rate_message), shadowOf(last).getContentText());
		// Sending the notification's intent opens the store page.
		last.contentIntent.send();
		idle();
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
	}

	/** Answers the open rate dialog with two stars and the feedback dialog with the text. */
	private void rateTwoStars(String text) {
		AlertDialog rate = latestDialog();
		assertEquals(activity.getString(R.string.rate_message), shadowOf(rate).getMessage());
		// The rating set on the bar is what the positive press submits.
		find(rate.getWindow().getDecorView(), RatingBar.class).setRating(2);
		press(rate, AlertDialog.BUTTON_POSITIVE);
		// Two stars lead to the feedback dialog, not the store.
		AlertDialog feedback = latestDialog();
		assertEquals(activity.getString(R.string.rate_low), shadowOf(feedback).getMessage());
		find(feedback.getWindow().getDecorView(), EditText.class).setText(text);
		press(feedback, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void lowRatingOnLeavingSendsTheFeedbackToTheServerAndCloses() throws Exception {
		start();
		activity.onBackPressed();
		// Back from the menu brings up the rate dialog instead of finishing at once.
		assertFalse(activity.isFinishing());
		rateTwoStars("More tribal");
		// The low rating and its feedback finish the activity.
		assertTrue(activity.isFinishing());
		// Waits for the app's log line saying the feedback was sent.
		waitFor(() -> ShadowLog.getLogsForTag("test").stream().anyMatch(log -> "feedbackResult=SENT".equals(log.msg)));
		File kept = new File(host.contentDir, "feedback");
		// The host keeps each received form as a numbered file, the first one being 1.txt.
		String form = new String(Files.readAllBytes(new File(kept, "1.txt").toPath()), "UTF-8");
		// The body is form-encoded, so the space in the text arrives as +.
		assertTrue(form, form.contains("rating=2") && form.contains("feedback=More+tribal") && form.contains("package=" + app.getPackageName()));

		// An empty text sends nothing
		start();
		clickMenu(R.id.menu_rate);
		rateTwoStars(" ");
		host.run(1000);
		// A blank text sends nothing, so only the first form is kept.
		assertEquals(1, kept.list().length);
	}

	@Test
	public void highRatingFromTheMenuOpensTheStoreAndIsNotAskedAgain() throws Exception {
		start();
		clickMenu(R.id.menu_rate);
		AlertDialog rate = latestDialog();
		find(rate.getWindow().getDecorView(), RatingBar.class).setRating(5);
		press(rate, AlertDialog.BUTTON_POSITIVE);
		// Five stars open the store, and the activity stays.
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// Back then finishes at once, with no new rate dialog.
		assertSame(rate, latestDialog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreAppsListsTheDownloadedAppsAndOpensOne() throws Exception {
		start();
		clickMenu(R.id.menu_more_apps);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Robolectric does not start activities by itself, so the more-apps screen is built from
		// the captured intent.
		TattooMoreAppsActivity more = Robolectric.buildActivity(TattooMoreAppsActivity.class, intent).setup().get();
		ListView list = find(more.getWindow().getDecorView(), ListView.class);
		// The list fills once the app list arrives in the background; two apps are served.
		waitFor(() -> list.getCount() == 2);
		assertTrue(host.visibleTexts().containsAll(Arrays.asList(activity.getString(R.string.menu_more).toUpperCase(), "Other app", "Second app")));
		list.performItemClick(null, 0, 0);
		assertEquals("market://details?id=com.example.otherapp", shadowOf(more).getNextStartedActivity().getDataString());
	}

	/** Brings the menu back to the front, which picks the ad button's app anew, and gives the button's label. */
	private String restartMenu() {
		// A lifecycle restart makes the menu pick the ad button's app again.
		host.controller.pause().stop().restart().resume();
		idle();
		return ((TextView) activity.findViewById(R.id.menu_like)).getText().toString();
	}

	@Test
	public void menuAdButtonShowsTheListedAppsAtRandomOrElseLike() throws Exception {
		start();
		Set<String> labels = new HashSet<String>();
		// Restarts until both apps have been seen; waitFor's 300 tries bound the random picks.
		waitFor(() -> {
			labels.add(restartMenu());
			return labels.containsAll(Arrays.asList("Other app", "Second app"));
		});
		String shown = restartMenu();
		String icon = shown.equals("Other app") ? "icon.png" : "icon2.png";
		Bitmap bitmap = ReflectionHelpers.getField(activity.findViewById(R.id.menu_like), "bitmap");
		// Compares the middle pixel of the button's bitmap with a pixel of the served icon of the
		// app it shows.
		assertEquals(BitmapFactory.decodeFile(new File(host.contentDir, "moreapps/" + icon).getPath()).getPixel(16, 16),
				bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
		clickMenu(R.id.menu_like);
		assertEquals(shown.equals("Other app") ? "market://details?id=com.example.otherapp" : "market://details?id=com.example.secondapp",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// A list that holds only this app
		Files.write(new File(host.contentDir, "moreapps/more_apps_config.txt").toPath(), ("package=" + app.getPackageName() + "\nname=This app\n").getBytes());
		// With only this app listed, the button falls back to the like label and opens this app's
		// own store page.
		start();
		waitFor(() -> activity.getString(R.string.menu_like).equals(restartMenu()));
		clickMenu(R.id.menu_like);
		assertEquals(AppUtils.getPlayStoreUrl(app), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void personalisedAdsConsentIsAskedOnceAndChangedInSettings() throws Exception {
		// A SIM country of de puts the user where the consent question is asked.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
		start();
		String question = activity.getString(R.string.gdpr_dialog_message);
		assertEquals(question, shadowOf(latestDialog()).getMessage());
		// Declining stores no consent, and the next launch does not ask again.
		press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(AppLibraryActivity.isPersonalizedAdsAccepted(activity));
		host.launch();
		assertFalse(host.visibleTexts().contains(question));

		// Tapping the settings checkbox checks it and turns consent on.
		CheckBoxPreference box = (CheckBoxPreference) host.tapSetting(activity.getString(R.string.settings_gdpr_key));
		assertTrue(box.isChecked());
		assertTrue(AppLibraryActivity.isPersonalizedAdsAccepted(activity));
	}

	@Test
	public void accountChosenInSettingsBecomesTheCommunityAuthor() throws Exception {
		start();
		ComponentName picker = new ComponentName("com.google.android.gms", "AccountChooser");
		IntentFilter filter = new IntentFilter("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registers an account chooser so the intent settings sends resolves to an activity.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(picker, filter);
		Preference account = host.tapSetting("userAccount");
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Answers the request with an account name, as a chooser would.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
		assertEquals("me@example.com", ((TattooLibraryApp) app).getUsersContentDb().getLocalAuthor());
		assertEquals("me@example.com", account.getSummary());
	}

	@Test
	public void tattooReportedInTheChooserIsSentOnce() throws Exception {
		start();
		View report = cell(chooser(), "star").findViewById(R.id.tattooChooser_tattooReport);
		report.performClick();
		AlertDialog dialog = latestDialog();
		// Picks SPAM by its ordinal in the report list.
		find(dialog.getWindow().getDecorView(), ListView.class).setItemChecked(UsersContentPhoto.ReportIssue.SPAM.ordinal(), true);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// A second tap on the same cell only shows the already-reported toast.
		report.performClick();
		assertEquals(activity.getString(R.string.tattoo_already_reported), ShadowToast.getTextOfLatestToast());
		// Only hits with the TattooReport category count; the action holds the tattoo name and the
		// label holds the issue.
		List<Map<String, String>> reports = ((TattooLibraryApp) app).getTracker().getSentHits().stream()
				.filter(hit -> "TattooReport".equals(hit.get("&ec"))).collect(Collectors.toList());
		assertEquals(1, reports.size());
		assertEquals("star", reports.get(0).get("&ea"));
		assertEquals(UsersContentPhoto.ReportIssue.SPAM.toString(), reports.get(0).get("&el"));
	}

	@Test
	public void tutorialTipsFollowOneAnotherOnTap() throws Exception {
		start();
		activity.photoUri = Uri.fromFile(jpeg(folder.newFile("a.jpg")));
		activity.startPhotoLoading();
		waitFor(() -> host.visibleTexts().contains(activity.getString(R.string.tutorial_rotate)));
		// Each tap closes the current tip and the next expected text follows; 0 marks the last
		// tip, which has none after it.
		for (int next : new int[] {R.string.tutorial_resize, R.string.tutorial_add, 0}) {
			Dialog tip = ShadowDialog.getLatestDialog();
			((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0).performClick();
			idle();
			assertFalse(tip.isShowing());
			assertTrue(next == 0 || host.visibleTexts().contains(activity.getString(next)));
		}
	}
}
