/*
 * Runs on its own thread: it reads the manager's addresses, downloads the first reachable main
 * config and the first reachable list of further config files, parses them all into ConfigEntry
 * maps and passes the combined list to manager.onEntriesDownloaded. Config text is blocks of
 * key=value lines separated by blank lines, with # starting a comment line. Relative addresses are
 * resolved against the URL of the text they came from. downloadFile uses the same HTTP download
 * for single files.
 */
package com.mobile.bizo.common;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One download of a ConfigDataManager's config: fetches and parses the config and lists files,
 * hands the entries to the manager and tells the listener how it went.
 */
public class ConfigDownloadTask extends Thread {
	/**
	 * Both timeouts are in milliseconds: 15 s to connect and 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private ConfigDataManager manager;
	private ConfigDataManager.ConfigDataListener listener;

	ConfigDownloadTask(ConfigDataManager manager, ConfigDataManager.ConfigDataListener listener) {
		super("ConfigDownloadTask");
		this.manager = manager;
		this.listener = listener;
	}

	/**
	 * The manager is no longer busy when the listener hears the outcome.
	 */
	@Override
	public void run() {
		// Stays null on an IOException, and null is what makes the listener hear of a failure.
		List persisted = null;
		try {
			// downloadEntries runs first, so no entries reach the manager when any download or
			// parse fails.
			persisted = manager.onEntriesDownloaded(this, downloadEntries(), listener);
		} catch (IOException e) {
			Log.e("ConfigDownloadTask", "Downloading config has failed", e);
		} finally {
			// The flag is cleared in finally, even if a runtime exception escapes, and always
			// before the listener below is called.
			manager.setDownloadInProgress(false);
		}
		if (listener != null) {
			if (persisted != null) {
				listener.onConfigEntriesPersisted(manager, persisted);
			} else {
				listener.onConfigDownloadingFailed(manager);
			}
		}
	}

	private List downloadEntries() throws IOException {
		ConfigDataManager.ConfigListsAddresses addresses = manager.getAddresses();
		// With neither kind of address there is nothing to fetch, so this counts as a failure.
		if (addresses.configAddresses.length == 0 && addresses.listsAddresses.length == 0) {
			throw new IOException("No config address");
		}
		List<ConfigEntry> entries = new ArrayList<ConfigEntry>();
		if (addresses.configAddresses.length > 0) {
			// config[0] is the address that actually answered, and it becomes the base for
			// relative addresses inside that config.
			String[] config = downloadFirst(addresses.configAddresses);
			entries.addAll(parseEntries(config[0], config[1]));
		}
		if (addresses.listsAddresses.length > 0) {
			String[] list = downloadFirst(addresses.listsAddresses);
			for (String line : readLines(list[1])) {
				String configUrl = new URL(new URL(list[0]), line).toString();
				// Listed configs have no fallback address, so one failed download fails the whole
				// run.
				entries.addAll(parseEntries(configUrl, downloadText(configUrl)));
			}
		}
		return entries;
	}

	/**
	 * {address, text} of the first address that answers; the last failure when none does.
	 */
	private String[] downloadFirst(String[] urls) throws IOException {
		IOException failure = null;
		for (String url : urls) {
			try {
				return new String[] {url, downloadText(url)};
			} catch (IOException e) {
				failure = e;
			}
		}
		// Callers pass only non-empty arrays, so failure is set here.
		throw failure;
	}

	private List<ConfigEntry> parseEntries(String baseUrl, String text) throws IOException {
		List<ConfigEntry> entries = new ArrayList<ConfigEntry>();
		ConfigEntry entry = new ConfigEntry();
		BufferedReader reader = new BufferedReader(new StringReader(text));
		// The loop runs once more on the null line at end of text, so the last block is added even
		// without a trailing blank line.
		for (String line = reader.readLine(); ; line = reader.readLine()) {
			String trimmed = line != null ? line.trim() : "";
			if (trimmed.isEmpty()) {
				if (!entry.isEmpty()) {
					resolveAddresses(baseUrl, entry);
					entries.add(entry);
					entry = new ConfigEntry();
				}
				if (line == null) {
					return entries;
				}
			} else if (!trimmed.startsWith("#")) {
				int separator = trimmed.indexOf('=');
				// A value of 0 or less means no '=' or an empty key; "a=b=c" gives key "a" and
				// value "b=c", and a repeated key overwrites the earlier value.
				if (separator <= 0) {
					throw new IOException("Malformed config line in " + baseUrl + ": " + trimmed);
				}
				entry.put(trimmed.substring(0, separator).trim(), trimmed.substring(separator + 1).trim());
			}
		}
	}

	private void resolveAddresses(String baseUrl, Map<String, String> entry) throws IOException {
		// Only values under the keys named by the manager's additional download configurations are
		// treated as addresses.
		for (ConfigDataManager.AdditionalDataDownloadConfiguration configuration : manager.additionalDownloadConfigurations) {
			String address = entry.get(configuration.keyWithAddress);
			if (address != null) {
				entry.put(configuration.keyWithAddress, new URL(new URL(baseUrl), address).toString());
			}
		}
	}

	private static List<String> readLines(String text) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new StringReader(text));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				lines.add(line);
			}
		}
		return lines;
	}

	private String downloadText(String url) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		download(url, out);
		return out.toString("UTF-8");
	}

	/**
	 * Downloads url into file; a partial file is deleted.
	 */
	void downloadFile(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			download(url, out);
		} catch (IOException e) {
			// The stream is closed before the delete so the file is no longer held open.
			out.close();
			file.delete();
			throw e;
		}
		out.close();
	}

	private static void download(String url, OutputStream out) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		try {
			// Any status other than 200 is a failure, and the message reads the code again for the
			// text.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				// read returns -1 at end of stream, which ends the copy.
				for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
