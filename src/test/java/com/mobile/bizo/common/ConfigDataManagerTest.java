/*
 * Runs ConfigDataManager against a local ContentServer that serves a temporary folder. The test
 * checks which entries get persisted, where their files land, and that a failed download leaves
 * the stored entries alone. The download helper blocks on a latch until the listener hears either
 * persisted or failed, so each call reads as a synchronous step in the test.
 */
package com.mobile.bizo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ContentServer;

/** ConfigDataManager downloads config entries and their files from the content server, keeps them and reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigDataManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Started inside the test; stopServer stops it afterwards unless the test has already stopped
	 * it and set it to null.
	 */
	private ContentServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Waits for the download's end; returns the persisted entries, or null when it failed. */
	private static List download(ConfigDataManager manager) throws InterruptedException {
		// One count, because either persisted or failed ends the wait; the one-element array lets
		// the anonymous listener hand the entries back.
		final CountDownLatch done = new CountDownLatch(1);
		final List[] result = new List[1];
		manager.downloadConfigurationAsync(new ConfigDataManager.ConfigDataListener() {
			@Override
			public List onConfigEntriesObtained(ConfigDataManager m, List entries) {
				// Hands the obtained entries back as they are.
				return entries;
			}

			@Override
			public void onConfigEntriesPersisted(ConfigDataManager m, List entries) {
				result[0] = entries;
				done.countDown();
			}

			@Override
			public void onConfigDownloadingFailed(ConfigDataManager m) {
				// result[0] stays null on this path, which is how callers of download tell a
				// failure.
				done.countDown();
			}
		});
		// Fails the test instead of hanging if neither callback arrives within 20 seconds.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return result[0];
	}

	private ConfigDataManager manager(String[] configs, String[] lists, File dir) {
		ConfigDataManager manager = new ConfigDataManager(RuntimeEnvironment.getApplication(), new ConfigDataManager.ConfigListsAddresses(configs, lists), "testEntries");
		// The gfx additional config makes each entry's gfx value a file to fetch into dir; the
		// test later finds its path under gfx_filepath.
		manager.getAdditionalDownloadConfigurations().add(new AdditionalConfigData("gfx", dir, true));
		return manager;
	}

	@Test
	public void missingFileDropsItsEntryAndFailedDownloadKeepsStoredEntries() throws Exception {
		File data = folder.newFolder("data");
		Files.copy(new File("stubs/server/content/extraTattoos/images/star.png").toPath(), new File(data, "star.png").toPath());
		// Three entries separated by blank lines: a names a served file, b names a file the folder
		// lacks, and c names no file.
		Files.write(new File(data, "config.txt").toPath(), "name=a\ngfx=star.png\n\nname=b\ngfx=gone.png\n\nname=c\n".getBytes(StandardCharsets.UTF_8));
		server = ContentServer.start(0, data);
		// The first address answers 404, so the second one is used.
		ConfigDataManager manager = manager(new String[] {server.getUrl() + "/nothing.txt", server.getUrl() + "/config.txt"}, new String[0],
				folder.newFolder("gfx"));

		// b is dropped because gone.png cannot be fetched, which leaves a and c.
		assertEquals(2, download(manager).size());
		List<Map<String, String>> stored = manager.fromSharedPreferences();
		assertEquals("a", stored.get(0).get("name"));
		// The stored path points at the downloaded copy of star.png.
		assertTrue(new File(stored.get(0).get("gfx_filepath")).isFile());
		assertEquals("c", stored.get(1).get("name"));

		// Stopping the server makes the next download fail.
		server.stop();
		server = null;
		// A failed download yields null, and the entries stored before stay unchanged.
		assertNull(download(manager));
		assertEquals(stored, manager.fromSharedPreferences());
		// The failure path also clears the in-progress flag.
		assertFalse(manager.isDownloadInProgress());
	}
}
