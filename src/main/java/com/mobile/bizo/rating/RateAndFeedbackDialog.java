/*
 * Builds the rating dialog in code and routes the result. The positive button reads whole stars
 * from the RatingBar and sets the hide flag. It then either opens a second dialog for written
 * feedback or opens the store page, depending on lowRatingThreshold. The two dialogs share
 * finishOnClose through the feedbackShown flag, so the activity finishes exactly once, when the
 * last dialog closes. createDatabaseCallback connects feedback to SendFeedbackDBTask.
 */
package com.mobile.bizo.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.mobile.bizo.funny.facechanger.R;

/**
 * Asks for 1-5 stars. Above the low-rating threshold the app's store page opens; at or below it the user
 * may write feedback, handed to a FeedbackCallback. Rating or "hide" sets the hide flag, which callers
 * read to stop offering the dialog.
 */
public final class RateAndFeedbackDialog {
	/** Takes a feedback the user wrote. */
	public interface FeedbackCallback {
		void onFeedback(Context context, int rating, String feedback);
	}

	/**
	 * The flag lives in its own preferences file and reads as false until it is first set.
	 */
	private static final String PREFERENCES_NAME = "ratePreferences";
	private static final String HIDE_FLAG_KEY = "hide";

	private RateAndFeedbackDialog() {
	}

	public static boolean isHideFlagSet(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(HIDE_FLAG_KEY, false);
	}

	static void setHideFlag(Context context) {
		// apply writes to disk later but updates the in-memory preferences at once, so
		// isHideFlagSet sees the flag immediately.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(HIDE_FLAG_KEY, true).apply();
	}

	/** A callback that sends each feedback to the feedback database under appTag. */
	public static FeedbackCallback createDatabaseCallback(final String appTag, final SendFeedbackDBTask.FeedbackSendCallback callback) {
		return new FeedbackCallback() {
			@Override
			public void onFeedback(Context context, int rating, String feedback) {
				// Each feedback starts a new task, because an AsyncTask runs only once.
				new SendFeedbackDBTask(context, appTag, rating, feedback, callback).execute();
			}
		};
	}

	/**
	 * @param finishOnClose finish the activity when the dialog (and the feedback dialog after it) closes, as
	 *            when it is shown on leaving the app
	 */
	public static void show(final Activity activity, String message, final String lowRatingMessage, final int lowRatingThreshold,
			final int maxFeedbackLength, String hideButtonText, String rateButtonText, final boolean finishOnClose,
			final OnRateListener rateListener, final FeedbackCallback feedbackCallback) {
		final RatingBar ratingBar = new RatingBar(activity);
		ratingBar.setNumStars(5);
		// A step of 1 limits the bar to whole stars; the rounding below still guards against
		// fractional values.
		ratingBar.setStepSize(1);
		LinearLayout ratingLayout = new LinearLayout(activity);
		ratingLayout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// A one-element array lets the final listeners share a mutable flag. It records that the
		// feedback dialog took over, so this dialog's dismissal does not finish the activity too
		// early.
		final boolean[] feedbackShown = new boolean[1];
		new AlertDialog.Builder(activity).setMessage(message).setView(ratingLayout)
				.setPositiveButton(rateButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int rating = Math.round(ratingBar.getRating());
						// With no stars chosen, the button only closes the dialog: nothing is
						// reported and the flag stays unset.
						if (rating <= 0) {
							return;
						}
						setHideFlag(activity);
						// For example, with threshold 3, ratings 1 to 3 ask for feedback and
						// ratings 4 and 5 open the store page.
						boolean low = rating <= lowRatingThreshold;
						if (rateListener != null) {
							rateListener.onRate(rating, low);
						}
						if (low) {
							feedbackShown[0] = true;
							showFeedbackDialog(activity, lowRatingMessage, rating, maxFeedbackLength, finishOnClose, feedbackCallback);
						} else {
							openStorePage(activity);
						}
					}
				}).setNegativeButton(hideButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hide sets the flag too. Closing the dialog without either button does
						// not.
						setHideFlag(activity);
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// When the feedback dialog was shown, that dialog's own dismiss listener
						// finishes the activity instead.
						if (finishOnClose && !feedbackShown[0]) {
							activity.finish();
						}
					}
				}).show();
	}

	private static void showFeedbackDialog(final Activity activity, String message, final int rating, int maxFeedbackLength,
			final boolean finishOnClose, final FeedbackCallback feedbackCallback) {
		final EditText feedbackText = new EditText(activity);
		feedbackText.setHint(R.string.rate_feedback_hint);
		// The LengthFilter stops input at maxFeedbackLength characters, so longer text cannot be
		// typed or pasted.
		feedbackText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxFeedbackLength)});
		new AlertDialog.Builder(activity).setMessage(message).setView(feedbackText)
				.setPositiveButton(R.string.rate_feedback_send, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Text that is empty after trimming is not sent.
						String feedback = feedbackText.getText().toString().trim();
						if (feedback.length() > 0 && feedbackCallback != null) {
							// The application context is passed so the sending task does not keep
							// the activity alive.
							feedbackCallback.onFeedback(activity.getApplicationContext(), rating, feedback);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The activity finishes whether the feedback was sent, cancelled or
						// dismissed.
						if (finishOnClose) {
							activity.finish();
						}
					}
				}).show();
	}

	private static void openStorePage(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			// No store app on this device: nothing to open.
		}
	}
}
