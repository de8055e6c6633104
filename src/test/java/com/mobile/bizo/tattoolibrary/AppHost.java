package com.mobile.bizo.tattoolibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.mobile.bizo.common.AppLibraryApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.CommunityServer;
import server.ContentServer;

/**
 * Starts the app as Android does, inside Robolectric (which has already created the Application the
 * manifest names): the two local servers, the settings that point the app at them (HOMECLOUD_IP and
 * the "usersContentServerUrl" preference), then the launcher activity from its intent.
 */
final class AppHost {
	private final CommunityServer community;
	private final ContentServer content;
	private final String homecloudIp = AppLibraryApp.HOMECLOUD_IP;
	Activity activity;
	ActivityController<? extends Activity> controller;

	/** The content server hands out the sample folder; the community server keeps its data in dataDir. */
	AppHost(File dataDir) throws IOException {
		community = CommunityServer.start(0, dataDir);
		content = ContentServer.start(0, new File("stubs/server/content"));
		AppLibraryApp.HOMECLOUD_IP = content.getAddress();
	}

	Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A new process: FileProvider's static cache would keep an earlier test's data folder.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("usersContentServerUrl", community.getUrl()).commit();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(launcher, intent).setup();
		activity = controller.get();
		return activity;
	}

	/** Runs the main looper for the given time of its clock, giving background threads real time too. */
	void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Texts of the shown text views of every window, top window last. */
	List<String> visibleTexts() {
		List<String> texts = new ArrayList<String>();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			collectTexts(root, texts);
		}
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws every window, dialogs centred over the activity, into a PNG. */
	void screenshot(File png) throws IOException {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.isShown() && root.getWidth() > 0) {
				canvas.save();
				canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
				root.draw(canvas);
				canvas.restore();
			}
		}
		png.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	void stop() {
		community.stop();
		content.stop();
		AppLibraryApp.HOMECLOUD_IP = homecloudIp;
	}
}
