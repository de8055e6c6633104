package com.mobile.bizo.key;

import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.rating.OnRateListener;
import com.mobile.bizo.rating.RateAndFeedbackDialog;
import com.mobile.bizo.rating.RateAndFeedbackDialog.FeedbackCallback;
import com.mobile.bizo.rating.SendFeedbackDBTask.FeedbackSendCallback;

/**
 * Activity that knows whether the app's full version is unlocked and is told when that state changes; also
 * hosts the rate-and-feedback dialog. It unlocks nothing itself: the state is the app's, set by its billing.
 */
public abstract class KeyActivity extends AppLibraryActivity {
	private OnRateListener onRateListener;

	/** Whether the full version is unlocked; the app answers from where its billing keeps that. */
	protected boolean isFullVersion() {
		return false;
	}

	/** Called on the UI thread when the full-version state was refreshed, with the state before and after. */
	protected void onStateRefresh(boolean oldState, boolean newState) {
	}

	protected boolean isAdsEnabled() {
		return !isFullVersion();
	}

	public void setOnRateListener(OnRateListener onRateListener) {
		this.onRateListener = onRateListener;
	}

	/** Whether the user rated the app or chose to hide the rate dialog. */
	public boolean isHideFlagSet() {
		return RateAndFeedbackDialog.isHideFlagSet(this);
	}

	/**
	 * @param lowRatingThreshold ratings up to this ask for feedback, higher ones open the store page
	 * @param maxFeedbackLength the most characters a feedback may have
	 * @param finishOnClose finish this activity when the dialog closes (it is shown on leaving the app)
	 */
	public void showRateAndFeedbackDialog(String message, String lowRatingMessage, int lowRatingThreshold,
			int maxFeedbackLength, String hideButtonText, String rateButtonText, boolean finishOnClose,
			FeedbackCallback feedbackCallback) {
		RateAndFeedbackDialog.show(this, message, lowRatingMessage, lowRatingThreshold, maxFeedbackLength, hideButtonText,
				rateButtonText, finishOnClose, onRateListener, feedbackCallback);
	}

	public FeedbackCallback createFeedbackDatabaseCallback(String appTag, FeedbackSendCallback callback) {
		return RateAndFeedbackDialog.createDatabaseCallback(appTag, callback);
	}
}
