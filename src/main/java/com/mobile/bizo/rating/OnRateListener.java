package com.mobile.bizo.rating;

/** Hears the stars the user gave in the rate dialog; feedbackRequested when a low rating asks for feedback. */
public interface OnRateListener {
	void onRate(int rating, boolean feedbackRequested);
}
