/*
 * Drives the pro upgrade through the running app: each test starts AppHost on a fresh folder,
 * launches the main activity and taps the menu's upgrade button and the dialog's positive button.
 * Pro status must appear only once the store reports the full-version product bought and the
 * version setting's dialog is confirmed, and an Amazon install must fail with a toast.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;

import com.android.vending.billing.util.IabHelper;
import com.mobile.bizo.funny.facechanger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Upgrading to pro from the running app: the billing stand-ins answer unpaid unless the test marks the item bought. */
@RunWith(RobolectricTestRunner.class)
public class BillingChainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppHost host;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// newFolder makes a separate subfolder for each test, so server data never carries over
		// between them.
		host = new AppHost(folder.newFolder());
	}

	@After
	public void tearDown() {
		// Stops both servers and puts back the HOMECLOUD_IP value that AppHost replaced.
		host.stop();
		// Process-wide cache; the next test's app is a new process
		ReflectionHelpers.setStaticField(AppUtils.class, "proVersionCache", null);
	}

	private void start() throws Exception {
		activity = (MainActivity) host.launch();
		// Ten looper steps of 100 ms, enough for the start-up restore to settle before the tests
		// read pro status.
		host.run(1000);
	}

	/** Taps the menu's Upgrade and the dialog's Buy. */
	private AlertDialog buyFromTheMenu() {
		activity.findViewById(R.id.menu_help).performClick();
		AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the Buy click posted to the main looper before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
		return upgrade;
	}

	@Test
	public void upgradeEndsUnpaidUntilTheStoreCountsTheFullVersionBought() throws Exception {
		start();
		// The restore at start found nothing
		assertFalse(AppUtils.isProVersion(activity));
		AlertDialog upgrade = buyFromTheMenu();
		assertTrue(shadowOf(upgrade).getMessage().toString().endsWith(activity.getString(R.string.upgrade_dialog_unlock_info)));
		assertFalse(AppUtils.isProVersion(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_help).getVisibility());

		// Only the full version sets pro
		IabHelper store = ReflectionHelpers.getField(activity, "mHelper");
		// A bought item with another id must leave the app unpaid.
		store.setItemBought("other_item");
		activity.purchaseItem("other_item");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppUtils.isProVersion(activity));

		store.setItemBought(TattooLibraryApp.getFullVersionProductId());
		host.run(500);
		// The summary still reads free here: marking the item bought does not change pro status
		// until the dialog opened by the version row is confirmed.
		Preference version = host.tapSetting(activity.getString(R.string.settings_version_key));
		assertEquals(activity.getString(R.string.settings_app_version_free_summary), version.getSummary());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppUtils.isProVersion(activity));
		assertEquals(activity.getString(R.string.main_pro_info), version.getSummary());
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Once pro, the upgrade button is made invisible, keeping its layout space, rather than
		// gone.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu_help).getVisibility());
	}

	@Test
	public void fromTheAmazonStoreBuyGoesThroughAmazonAndFailsUnpaid() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This installer package makes the app take its Amazon purchase path instead of the
		// IabHelper one.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
		start();
		buyFromTheMenu();
		assertEquals(activity.getString(R.string.amazon_purchase_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(AppUtils.isProVersion(activity));
	}
}
