/*
 * Launches the app through AppHost with both local servers, lets six seconds of main-looper time
 * pass, then checks the menu fragment and its visible start button.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mobile.bizo.funny.facechanger.R;

/** Started from its launcher intent, the app shows its main menu once the start-up spinner is gone. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startsOnMainMenu() throws Exception {
		// TemporaryFolder gives this test its own root, so the servers' data and the copied
		// content start empty each run.
		AppHost host = new AppHost(folder.getRoot());
		try {
			MainActivity activity = (MainActivity) host.launch();
			// 60 steps of 100 ms on the looper clock, each with a 10 ms real sleep, so background
			// threads get about 600 ms of real time.
			host.run(6000);
			assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_start).getVisibility());
			assertTrue(host.visibleTexts().contains(activity.getString(R.string.menu_start)));
		} finally {
			host.stop();
		}
	}
}
