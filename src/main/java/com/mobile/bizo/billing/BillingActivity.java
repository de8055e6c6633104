/*
 * Activity base for Google Play in-app billing through IabHelper. initBilling creates the helper
 * with the subclass's public key and starts setup with a SetupFinishedListener. purchaseItem
 * launches the purchase flow with a PurchaseFinishedListener. onActivityResult passes results to
 * the helper first, and onDestroy disposes of it. billingSupported starts false, and while it
 * stays false purchaseItem only calls onBillingNotSupported. restorePurchasesAsync runs a
 * RestorePurchasesRunnable on a separate BillingThread.
 */
package com.mobile.bizo.billing;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.key.KeyActivity;

public abstract class BillingActivity extends KeyActivity {
    protected static final int BILLING_REQUEST_CODE = 1527;
    protected boolean billingSupported = false;

    protected static final String TAG = "BillingActivity";
    protected IabHelper mHelper;
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new PurchaseFinishedListener(this);

    /**
     * Billing is enabled only when the subclass returns a non-null encoded public key, and the
     * default returns null.
     */
    protected boolean isBillingEnabled() {
        return getBillingEncodedPublicKey() != null;
    }

    protected String getBillingEncodedPublicKey() {
        return null;
    }

    protected boolean isBillingRestoreNeeded() {
        return true;
    }

    protected void onItemBought(String itemId, boolean restored) {
        showToastOnUI(this.getString(R.string.billing_item_bought) + " itemId=" + itemId + ", restored=" + restored);
    }

    protected void onBillingSetupFinished(boolean billingSupported) {
        // to be overriden
    }

    protected void onBillingNotSupported() {
        showToastOnUI(this.getString(R.string.billing_not_supported));
    }

    protected void onLaunchPurchaseException(Throwable e) {
        showToastOnUI(this.getString(R.string.billing_launch_purchase_error));
    }

    public void purchaseItem(String itemId) {
        if (this.billingSupported) {
            // While a helper operation is running or the activity is finishing, the request is
            // dropped with no callback.
            if (!this.mHelper.isAsyncInProgress() && !this.isFinishing()) {
                this.mHelper.flagEndAsync();

                try {
                    // The literal 1527 equals BILLING_REQUEST_CODE. It uses the "inapp" item type
                    // and an empty developer payload, and any throwable from launching goes to
                    // onLaunchPurchaseException.
                    this.mHelper.launchPurchaseFlow(this, itemId, "inapp", null, 1527, this.mPurchaseFinishedListener, "");
                } catch (Throwable e) {
                    this.onLaunchPurchaseException(e);
                }

            }
        } else {
            this.onBillingNotSupported();
        }
    }

    public boolean isPurchaseFlowInProgress() {
        // Short-circuit evaluation means mHelper is not dereferenced while billing is unsupported,
        // so a helper that was never created is not touched.
        return this.billingSupported && this.mHelper.isAsyncInProgress();
    }

    protected void initBilling() {
        this.mHelper = new IabHelper(this, this.getBillingEncodedPublicKey());
        this.mHelper.enableDebugLogging(false);

        SetupFinishedListener setupFinishedListener = new SetupFinishedListener(this);
        this.mHelper.startSetup(setupFinishedListener);
    }

    protected void restorePurchasesAsync() {
        BillingThreadGroup restorePurchasesThreadGroup = new BillingThreadGroup("restorePurchasesThreadGroup");
        // The Handler binds to the calling thread's Looper, so this must be called from a looper
        // thread such as the UI thread.
        Handler handler = new Handler();
        Runnable runnable = new RestorePurchasesRunnable(this, handler);
        (new BillingThread(restorePurchasesThreadGroup, runnable)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When there is no helper, or the helper does not claim the result, the result falls
        // through to the superclass.
        if (this.mHelper == null || !this.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        if (this.mHelper != null) {
            try {
                // Errors from dispose are swallowed so that super.onDestroy always runs.
                this.mHelper.dispose();
            } catch (Throwable ignored) {

            }
        }
        super.onDestroy();
    }

    protected void showToastOnUI(final String message) {
        // The toast is posted to the UI thread, so billing callbacks on other threads can call
        // this.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BillingActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
