package com.mobile.bizo.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Downloads a config (a list of entries, each a flat key/value map) from the first address that
 * answers, downloads the files the entries point to (see AdditionalDataDownloadConfiguration) and
 * keeps the entries in the SharedPreferences file named by the constructor.
 *
 * Config files are plain text: "key=value" lines, entries separated by empty lines, lines starting
 * with '#' ignored. A lists file holds one config address per line; all the configs it names are
 * added to the entries. Relative addresses are resolved against the file they appear in.
 */
public class ConfigDataManager {
	private static final String ENTRIES_KEY = "entries";

	protected Context context;
	protected List<AdditionalDataDownloadConfiguration> additionalDownloadConfigurations = new ArrayList<AdditionalDataDownloadConfiguration>();
	private ConfigListsAddresses addresses;
	private String preferencesName;
	private boolean disableNotification;
	private volatile boolean downloadInProgress;

	public ConfigDataManager(Context context, ConfigListsAddresses addresses, String preferencesName) {
		this.context = context.getApplicationContext();
		this.addresses = addresses;
		this.preferencesName = preferencesName;
	}

	public ConfigDataManager(Context context, String[] configAddresses, String preferencesName) {
		this(context, new ConfigListsAddresses(configAddresses, new String[0]), preferencesName);
	}

	/**
	 * disableNotification: the user is not to be told about new content from this config.
	 */
	public ConfigDataManager(Context context, String[] configAddresses, boolean disableNotification, String preferencesName) {
		this(context, configAddresses, preferencesName);
		this.disableNotification = disableNotification;
	}

	public interface ConfigDataListener {
		/** Called on the download thread with the entries whose files are ready; returns the entries to keep. */
		List onConfigEntriesObtained(ConfigDataManager configDataManager, List configEntries);

		/** Called on the download thread once the kept entries are stored. */
		void onConfigEntriesPersisted(ConfigDataManager configDataManager, List configEntries);

		void onConfigDownloadingFailed(ConfigDataManager configDataManager);
	}

	public static class ConfigListsAddresses {
		final String[] configAddresses;
		final String[] listsAddresses;

		/**
		 * configAddresses: mirrors of the config file, tried in order. listsAddresses: mirrors of a
		 * lists file (may be empty).
		 */
		public ConfigListsAddresses(String[] configAddresses, String[] listsAddresses) {
			this.configAddresses = configAddresses != null ? configAddresses : new String[0];
			this.listsAddresses = listsAddresses != null ? listsAddresses : new String[0];
		}
	}

	/**
	 * A file to download for every entry that has an address under keyWithAddress. It is saved in
	 * the destination directory under a name made from its address, and its path is added to the
	 * entry under getDownloadFilePersistanceLabel().
	 */
	public static class AdditionalDataDownloadConfiguration {
		protected static final String FILEPATH_SUFFIX = "_filepath";

		public final String keyWithAddress;
		protected final File destinationDir;
		protected final boolean required;

		/**
		 * required: an entry whose file cannot be downloaded is dropped.
		 */
		public AdditionalDataDownloadConfiguration(String keyWithAddress, File destinationDir, boolean required) {
			this.keyWithAddress = keyWithAddress;
			this.destinationDir = destinationDir;
			this.required = required;
		}

		/**
		 * Accepts a null url (an entry without a file), which gives a name no download uses.
		 */
		public File getDownloadDestinationFile(String url) {
			String name = url != null ? HashHelper.calculateMD5(url) : keyWithAddress + "_none";
			if (url != null) {
				String lastSegment = url.substring(url.lastIndexOf('/') + 1);
				int dot = lastSegment.lastIndexOf('.');
				if (dot > 0 && lastSegment.length() - dot <= 5 && lastSegment.indexOf('?') < 0) {
					name += lastSegment.substring(dot);
				}
			}
			return new File(destinationDir, name);
		}

		public String getDownloadFilePersistanceLabel() {
			return keyWithAddress + FILEPATH_SUFFIX;
		}

		/**
		 * Returns whether the entry is still valid without its file.
		 */
		public boolean onDownloadingError(Map values) {
			return !required;
		}

		/**
		 * The file name comes from the address, so a file already there holds that address's
		 * content.
		 */
		public boolean isExistingFileUpToDateBeforeConnection(File file, String url, Map values) {
			return file.isFile() && file.length() > 0;
		}

		String getPersistanceLabel(ConfigDataManager manager, Map entry) {
			return getDownloadFilePersistanceLabel();
		}

		File getTempFile(String url) {
			return new File(getDownloadDestinationFile(url).getPath() + ".tmp");
		}
	}

	public List getAdditionalDownloadConfigurations() {
		return additionalDownloadConfigurations;
	}

	ConfigListsAddresses getAddresses() {
		return addresses;
	}

	public boolean isDisableNotification() {
		return disableNotification;
	}

	public boolean isDownloadInProgress() {
		return downloadInProgress;
	}

	public void setDownloadInProgress(boolean downloadInProgress) {
		this.downloadInProgress = downloadInProgress;
	}

	/**
	 * Downloads on a thread of its own; the listener (may be null) hears the result there.
	 */
	public void downloadConfigurationAsync(ConfigDataListener listener) {
		setDownloadInProgress(true);
		new ConfigDownloadTask(this, listener).start();
	}

	/**
	 * Downloads the entries' files, lets the listener filter the entries, moves the files into
	 * place and stores the entries. Returns the stored entries.
	 */
	protected List onEntriesDownloaded(ConfigDownloadTask task, List entries, ConfigDataListener listener) {
		List validEntries = new ArrayList();
		for (Object entry : entries) {
			if (downloadAdditionalData(task, (Map) entry)) {
				validEntries.add(entry);
			}
		}
		if (listener != null) {
			validEntries = listener.onConfigEntriesObtained(this, validEntries);
		}
		for (Object entry : validEntries) {
			moveTempFilesToDestinationFiles((Map) entry);
		}
		saveInSharedPreferences(validEntries, true);
		return validEntries;
	}

	/**
	 * Downloads the entry's files into temporary files and records their final paths in the entry.
	 * Returns false when the entry is to be dropped.
	 */
	protected boolean downloadAdditionalData(ConfigDownloadTask task, Map entry) {
		boolean valid = true;
		for (AdditionalDataDownloadConfiguration configuration : additionalDownloadConfigurations) {
			String url = (String) entry.get(configuration.keyWithAddress);
			if (url == null) {
				continue;
			}
			File destination = configuration.getDownloadDestinationFile(url);
			if (!configuration.isExistingFileUpToDateBeforeConnection(destination, url, entry)) {
				try {
					task.downloadFile(url, configuration.getTempFile(url));
				} catch (IOException e) {
					Log.e("ConfigDataManager", "Downloading " + url + " has failed", e);
					if (!configuration.onDownloadingError(entry)) {
						valid = false;
					}
					continue;
				}
			}
			entry.put(configuration.getPersistanceLabel(this, entry), destination.getAbsolutePath());
		}
		return valid;
	}

	/**
	 * Replaces the entry's files with the ones just downloaded for it.
	 */
	public void moveTempFilesToDestinationFiles(Map entry) {
		for (AdditionalDataDownloadConfiguration configuration : additionalDownloadConfigurations) {
			String url = (String) entry.get(configuration.keyWithAddress);
			File temp = url != null ? configuration.getTempFile(url) : null;
			if (temp != null && temp.isFile()) {
				File destination = configuration.getDownloadDestinationFile(url);
				destination.delete();
				if (!temp.renameTo(destination)) {
					Log.e("ConfigDataManager", "Cannot move " + temp + " to " + destination);
				}
			}
		}
	}

	/**
	 * Stores entries in place of the ones stored before; commit writes at once instead of in the
	 * background.
	 */
	public void saveInSharedPreferences(List entries, boolean commit) {
		JSONArray array = new JSONArray();
		for (Object entry : entries) {
			array.put(new JSONObject((Map) entry));
		}
		SharedPreferences.Editor editor = getPreferences().edit().putString(ENTRIES_KEY, array.toString());
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	/**
	 * The stored entries; empty before the first download.
	 */
	public List<Map<String, String>> fromSharedPreferences() {
		List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
		try {
			JSONArray array = new JSONArray(getPreferences().getString(ENTRIES_KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ConfigEntry entry = new ConfigEntry();
				for (Iterator<String> keys = object.keys(); keys.hasNext();) {
					String key = keys.next();
					entry.put(key, object.getString(key));
				}
				entries.add(entry);
			}
		} catch (JSONException e) {
			Log.e("ConfigDataManager", "Stored entries are corrupt", e);
		}
		return entries;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	}
}
