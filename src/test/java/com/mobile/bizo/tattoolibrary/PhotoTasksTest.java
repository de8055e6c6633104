/*
 * Tests the background task queue and its loaders on a bare Activity, with the plain Application
 * class set through @Config in place of the app's own. Tasks go to a TaskManager, and each
 * completion reaches a Recorder, which appends the task and its result to two shared lists in
 * arrival order, so tests check both order and outcome. waitFor polls as the other suites do but
 * gives up after 300 rounds. Inputs are a generated green JPEG, a local HTTP server that serves
 * one, and a PNG for the thumbnail loader.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.mobile.bizo.funny.facechanger.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** The task queue and the loaders behind the photo jobs, run on their own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoTasksTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The two lists run in parallel: index i of each describes the same completion. JUnit makes a
	 * new test instance for each test, so they start empty.
	 */
	private final List<Task> tasks = new ArrayList<Task>();
	private final List<TaskResult> results = new ArrayList<TaskResult>();

	/**
	 * An inner class, so it writes into the lists of the test instance that created it.
	 */
	private final class Recorder implements TaskCallback {
		@Override
		public void onTaskComplete(Task task, TaskResult result) {
			tasks.add(task);
			results.add(result);
		}
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/**
	 * A solid green JPEG of the given size at quality 90, kept in memory.
	 */
	private static byte[] jpeg(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private File file(String name, byte[] bytes) throws Exception {
		File f = new File(folder.getRoot(), name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	@Test
	public void queueRunsTasksInTurnBehindTheDialogAndHandsEachResultToItsCallback() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TaskManager manager = new TaskManager(activity, new TaskCompleteDispatcher(null));
		CreateTattooLoadTask big = new CreateTattooLoadTask(activity, Uri.fromFile(file("big.jpg", jpeg(1600, 900))));
		CreateTattooLoadTask missing = new CreateTattooLoadTask(activity, Uri.fromFile(new File(folder.getRoot(), "none.jpg")));
		// Both tasks are queued at once; a progress dialog with the wait message covers the queue
		// and is gone only after both have finished.
		manager.execute(big, new Recorder());
		manager.execute(missing, new Recorder());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.loading_wait), shadowOf(dialog).getMessage());
		waitFor(() -> results.size() == 2);
		assertFalse(dialog.isShowing());
		// Completions arrive in the order the tasks were queued.
		assertEquals(big, tasks.get(0));
		assertEquals(missing, tasks.get(1));
		// 1600x900 is over 691200 pixels, so it is decoded at half size, with an empty mask beside it.
		assertTrue(results.get(0).isSuccess());
		TattooLoadResult loaded = (TattooLoadResult) results.get(0).getData();
		assertEquals(800, loaded.bitmap.getWidth());
		assertEquals(450, loaded.bitmap.getHeight());
		assertEquals(800, loaded.mask.getWidth());
		// A pixel value of 0 is fully transparent black, as an empty mask has everywhere.
		assertEquals(0, loaded.mask.getPixel(400, 200));
		assertTrue(loaded.recycle);
		// A failed load arrives as a failure, not as a success without data.
		assertFalse(results.get(1).isSuccess());
		assertNull(((TattooLoadResult) results.get(1).getData()).bitmap);
	}

	@Test
	public void httpPhotoIsDownloadedScaledToTheExactSizeAndCopied() throws Exception {
		final byte[] photo = jpeg(60, 30);
		// Port 0 lets the system pick a free loopback port, which is read back below to build the
		// URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/photo.jpg", exchange -> {
			exchange.sendResponseHeaders(200, photo.length);
			OutputStream out = exchange.getResponseBody();
			out.write(photo);
			out.close();
		});
		server.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			TaskManager manager = new TaskManager(activity, new TaskCompleteDispatcher(null));
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			File download = new File(folder.getRoot(), "download.jpg");
			File copy = new File(folder.getRoot(), "copy");
			LoadImageTask load = new LoadImageTask(Uri.parse(base + "/photo.jpg"), activity, false);
			load.setDownloadDir(download);
			// The 60x30 photo is asked for at exactly 30x10. That is a 3:1 shape from a 2:1
			// source, so the result proves the size is forced and the aspect ratio not kept.
			load.setSize(30, 10);
			load.setCopyFile(copy);
			manager.execute(load, new Recorder());
			// The server has no context that matches /other.jpg, so this request fails; the test
			// expects a failure with no data and no file left at its download path.
			LoadImageTask notFound = new LoadImageTask(Uri.parse(base + "/other.jpg"), activity, false);
			notFound.setDownloadDir(new File(folder.getRoot(), "other.jpg"));
			manager.execute(notFound, new Recorder());
			waitFor(() -> results.size() == 2);

			assertTrue(results.get(0).isSuccess());
			ImageLoadResult loaded = (ImageLoadResult) results.get(0).getData();
			assertEquals(30, loaded.bitmap.getWidth());
			assertEquals(10, loaded.bitmap.getHeight());
			assertTrue(loaded.bitmap.isMutable());
			assertNull(loaded.transform);
			assertEquals(copy, loaded.file);
			// Both the downloaded file and the copy must match the served bytes exactly.
			assertArrayEquals(photo, Files.readAllBytes(download.toPath()));
			assertArrayEquals(photo, Files.readAllBytes(copy.toPath()));

			assertFalse(results.get(1).isSuccess());
			assertNull(results.get(1).getData());
			assertFalse(new File(folder.getRoot(), "other.jpg").exists());
		} finally {
			// Stopped in finally, so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void thumbnailIsDecodedAtTheCalculatedSampleSizeAndCached() throws Exception {
		Bitmap b = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
		File png = new File(folder.getRoot(), "saved.png");
		OutputStream out = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// 16 << 20 is 16,777,216 bytes of cache, and a 25th of it is about 671,089 bytes per
		// thumbnail.
		BitmapLoader loader = new BitmapLoader(Robolectric.buildActivity(Activity.class).get(), 16 << 20);
		// As the gallery sets it: at most 300 px a side, and a 25th of the cache per thumbnail.
		loader.setSampleSizeStrategy(new InSampleSizeCalculator(null, 300, (16 << 20) / 25f));
		final List<Bitmap> loaded = new ArrayList<Bitmap>();
		final AtomicInteger asked = new AtomicInteger();
		// The first request reports it is no longer needed: it must be asked once and get no
		// bitmap. The second must get the single delivered bitmap.
		loader.load(png, png, new LoadCallback() {
			@Override
			public boolean isStillNeeded() {
				asked.incrementAndGet();
				return false;
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				loaded.add(bitmap);
			}
		});
		loader.load(png, png, new LoadCallback() {
			@Override
			public boolean isStillNeeded() {
				return true;
			}

			@Override
			public synchronized void onBitmapLoaded(Bitmap bitmap) {
				loaded.add(bitmap);
			}
		});
		waitFor(() -> loaded.size() == 1);
		assertEquals(1, asked.get());
		// 1200 down to 300 px is a sample size of 4. At 4 bytes a pixel, 300x300 is 360,000 bytes,
		// under the per-thumbnail limit, while 600x600 would be 1,440,000 bytes, over it.
		assertEquals(300, loaded.get(0).getWidth());
		assertEquals(loaded.get(0), loader.getCached(png));
	}
}
