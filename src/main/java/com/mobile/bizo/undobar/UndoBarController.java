package com.mobile.bizo.undobar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.bizo.funny.facechanger.R;

/**
 * A bar at the bottom of an activity with a message and an undo button. One bar shows at a time per
 * activity: a new one hides the one showing. Each bar ends once, telling its UndoAction how.
 */
public class UndoBarController {

	/** How a bar looks and how long it stays. */
	public static class UndoBarStyle {
		final int buttonTextResId;
		final long durationMs;

		public UndoBarStyle(int buttonTextResId, long durationMs) {
			this.buttonTextResId = buttonTextResId;
			this.durationMs = durationMs;
		}
	}

	public static final UndoBarStyle UNDO_STYLE = new UndoBarStyle(R.string.undobar_undo, 5000);

	public static class UndoBar {
		private final Activity activity;
		private final Handler handler = new Handler(Looper.getMainLooper());
		private CharSequence message;
		private UndoBarStyle style = UNDO_STYLE;
		private UndoAction listener;
		private View barView;
		private final Runnable hideRunnable = new Runnable() {
			@Override
			public void run() {
				if (end() && listener != null) {
					listener.onHide();
				}
			}
		};

		public UndoBar(Activity activity) {
			this.activity = activity;
		}

		public UndoBar message(int messageResId) {
			message = activity.getText(messageResId);
			return this;
		}

		public UndoBar style(UndoBarStyle style) {
			this.style = style;
			return this;
		}

		public UndoBar listener(UndoAction listener) {
			this.listener = listener;
			return this;
		}

		public void show() {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			UndoBar showing = (UndoBar) content.getTag(R.string.undobar_undo);
			if (showing != null && showing != this) {
				showing.hideRunnable.run();
			}
			if (barView == null) {
				barView = createView();
				content.addView(barView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			}
			content.setTag(R.string.undobar_undo, this);
			handler.removeCallbacks(hideRunnable);
			handler.postDelayed(hideRunnable, style.durationMs);
		}

		/** Removes the bar if it is showing; its action then hears onClear. */
		public void clear() {
			if (end() && listener != null) {
				listener.onClear();
			}
		}

		/** Takes the bar away; false if it was not showing. */
		private boolean end() {
			handler.removeCallbacks(hideRunnable);
			if (barView == null) {
				return false;
			}
			ViewGroup content = (ViewGroup) barView.getParent();
			if (content != null) {
				content.removeView(barView);
				if (content.getTag(R.string.undobar_undo) == this) {
					content.setTag(R.string.undobar_undo, null);
				}
			}
			barView = null;
			return true;
		}

		private View createView() {
			LinearLayout bar = new LinearLayout(activity);
			bar.setGravity(Gravity.CENTER_VERTICAL);
			bar.setBackgroundColor(0xE0222222);
			int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
			bar.setPadding(2 * padding, padding, padding, padding);
			// Taps on the bar stay on it.
			bar.setClickable(true);
			TextView messageView = new TextView(activity);
			messageView.setTextColor(Color.WHITE);
			messageView.setText(message);
			bar.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			Button undoButton = new Button(activity);
			undoButton.setText(style.buttonTextResId);
			undoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (end() && listener != null) {
						listener.onUndo();
					}
				}
			});
			bar.addView(undoButton);
			return bar;
		}
	}
}
