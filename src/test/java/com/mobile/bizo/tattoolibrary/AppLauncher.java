package com.mobile.bizo.tattoolibrary;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): `mvn -B test -Dtest=AppLauncher`. Starts the app, lets it run, prints the
 * texts on screen and writes target/screen.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		AppHost host = new AppHost(new File("target/launch-data"));
		try {
			host.launch();
			host.run(8000);
			System.out.println("Screen of " + host.activity.getClass().getName() + ":");
			for (String text : host.visibleTexts()) {
				System.out.println("  " + text);
			}
			host.screenshot(new File("target/screen.png"));
			System.out.println("Screenshot: target/screen.png");
		} finally {
			host.stop();
		}
	}
}
