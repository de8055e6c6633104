package com.mobile.bizo.tattoolibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.funny.facechanger.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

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
	final File contentDir;
	Activity activity;
	ActivityController<? extends Activity> controller;

	/** The content server hands out a copy of the sample folder, kept in dataDir/content; the community server keeps its data in dataDir. */
	AppHost(File dataDir) throws IOException {
		community = CommunityServer.start(0, dataDir);
		Path sample = Paths.get("stubs/server/content");
		contentDir = new File(dataDir, "content");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = contentDir.toPath().resolve(sample.relativize(file).toString());
				if (!Files.isDirectory(copy)) {
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		content = ContentServer.start(0, contentDir);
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

	/** Opens settings from the menu and taps the preference's row. */
	Preference tapSetting(String key) {
		activity.findViewById(R.id.menu_settings).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SettingsFragment settings = (SettingsFragment) ((MainActivity) activity).getCurrentFragment();
		Preference preference = settings.findPreference(key);
		for (int i = 0; i < settings.listView.getCount(); i++) {
			if (settings.listView.getItemAtPosition(i) == preference) {
				settings.listView.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return preference;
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
