package com.mobile.bizo.tattoolibrary;

import android.widget.TextView;

import com.mobile.bizo.billing.AmazonBillingActivity;
import com.mobile.bizo.widget.TextFitGroup;

/**
 * App side of the activity chain: a bought full version becomes the pro state (AppUtils), which
 * the screens get through onStateRefresh; plus the font and text-fitting helpers the fragments use.
 */
public abstract class BaseActivity extends AmazonBillingActivity {

	@Override
	protected boolean isFullVersion() {
		return AppUtils.isProVersion(this);
	}

	@Override
	protected String getBillingEncodedPublicKey() {
		return ((TattooLibraryApp) getApplication()).getBillingEncodedPublicKey();
	}

	@Override
	protected String[] getAmazonSkus() {
		return ((TattooLibraryApp) getApplication()).getAmazonSkus();
	}

	/**
	 * Run on the UI thread by PurchaseChangedRunnable.
	 */
	final void onPurchaseChanged(boolean oldState, boolean newState) {
		onStateRefresh(oldState, newState);
	}

	@Override
	protected void onItemBought(String itemId, boolean restored) {
		onProductBought(itemId);
	}

	@Override
	protected void onAmazonItemBought(String itemId, boolean restored) {
		onProductBought(itemId);
	}

	private void onProductBought(String productId) {
		if (TattooLibraryApp.getFullVersionProductId().equals(productId) || TattooLibraryApp.getProVersionProductId().equals(productId)) {
			boolean oldState = AppUtils.isProVersion(this);
			AppUtils.setProVersion(this, true);
			runOnUiThread(new PurchaseChangedRunnable(this, oldState, true));
		}
	}

	public final void buyAllItems() {
		buyItem(TattooLibraryApp.getFullVersionProductId());
	}

	public final boolean applyTypeface(TextView textView) {
		return ((TattooLibraryApp) getApplication()).getFontManager().applyTo(textView);
	}

	public final void applyTypefaces(TextView... views) {
		for (TextView view : views) {
			applyTypeface(view);
		}
	}

	/**
	 * Shrinks the text until it fits the view, again whenever the view is laid out.
	 */
	public static void fitText(TextView textView) {
		new TextFitGroup().add(textView);
	}

	/**
	 * Fits all views to one common text size.
	 */
	public final void fitTexts(TextView... views) {
		new TextFitGroup().add(views);
	}
}
