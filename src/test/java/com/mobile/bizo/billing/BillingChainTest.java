package com.mobile.bizo.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.vending.billing.util.IabHelper;
import com.mobile.bizo.tattoolibrary.BaseActivity;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Buying through the activity chain: only the full-version item sets pro and refreshes the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingChainTest {
	public static class ShopActivity extends BaseActivity {
		final List<Boolean> refreshedStates = new ArrayList<Boolean>();

		@Override
		protected String getBillingEncodedPublicKey() {
			return "test-key";
		}

		@Override
		protected void onStateRefresh(boolean oldState, boolean newState) {
			super.onStateRefresh(oldState, newState);
			refreshedStates.add(newState);
		}

		boolean isProStored() {
			return getSharedPreferences("preferences", 0).getBoolean("pro_version", false);
		}
	}

	@Test
	public void onlyTheBoughtFullVersionSetsProAndRefreshes() {
		ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The store answers unpaid: the flow ends without a purchase.
		activity.buyAllItems();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isProStored());

		IabHelper.setItemBought("billing_chain_test_other_item");
		activity.purchaseItem("billing_chain_test_other_item");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isProStored());
		assertTrue(activity.refreshedStates.isEmpty());

		IabHelper.setItemBought(TattooLibraryApp.getFullVersionProductId());
		activity.buyAllItems();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isProStored());
		assertEquals(1, activity.refreshedStates.size());
		assertTrue(activity.refreshedStates.get(0));
	}
}
