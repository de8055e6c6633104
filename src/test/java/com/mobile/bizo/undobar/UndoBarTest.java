/*
 * Shows undo bars in a Robolectric activity, logs each listener callback as the bar's name and
 * event in one list, and checks that log and that no bar view remains. The bars end by timeout, by
 * a newer bar and by clear, and the timed-out bar is then cleared to check that nothing follows
 * its end.
 */
package com.mobile.bizo.undobar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.mobile.bizo.funny.facechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each undo bar ends once and tells its action how: undone, timed out or replaced, or cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UndoBarTest {
	private final List<String> events = new ArrayList<String>();

	private UndoBarController.UndoBar showBar(Activity activity, final String name) {
		UndoBarController.UndoBar bar = new UndoBarController.UndoBar(activity).message(R.string.effect_undo)
				.style(UndoBarController.UNDO_STYLE).listener(new UndoAction() {
					@Override
					public void onUndo() {
						events.add(name + ":undo");
					}

					@Override
					public void onHide() {
						events.add(name + ":hide");
					}

					@Override
					public void onClear() {
						events.add(name + ":clear");
					}
				});
		bar.show();
		return bar;
	}

	@Test
	public void barsEndOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

		UndoBarController.UndoBar timedOut = showBar(activity, "b");
		// Runs main-looper tasks due within six seconds; the expected log needs b's hide to have
		// run by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		timedOut.clear();

		showBar(activity, "c");
		// Showing d must end c with a hide, logged before d's clear.
		UndoBarController.UndoBar cleared = showBar(activity, "d");
		cleared.clear();

		assertEquals("[b:hide, c:hide, d:clear]", events.toString());
		// Every bar's view must be gone from the activity's content frame.
		assertEquals(0, content.getChildCount());
	}
}
