/*
 * Holds named block lists and a disabled flag, parsed from configuration entries managed by a
 * ConfigDataManager. The constructor parses entries saved in shared preferences. downloadData
 * fetches fresh configuration through a BlockManagerListener, which calls loadEntries again once
 * the new entries are persisted. loadEntries and getBlockList are synchronized on the instance, so
 * a reader does not see the map half rebuilt.
 */
package com.mobile.bizo.block;

import android.content.Context;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;
import com.mobile.bizo.common.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BlockManager {
	
	private boolean disabled;
	private Map<String, List<String>> blockLists;
	private ConfigDataManager configManager;
	
	private BlockManager(Context context, String[] configAddresses, String preferencesName) {
		blockLists = new HashMap<String, List<String>>();
		configManager = new ConfigDataManager(context, configAddresses, preferencesName);
		loadEntries(configManager.fromSharedPreferences());
	}
	
	public BlockManager(Context context, String[] configAddresses) {
		this(context, configAddresses, "blockPreferences");
	}
	
	public final boolean downloadData(ConfigDataListener listener) {
		if (!configManager.isDownloadInProgress()) {
			configManager.downloadConfigurationAsync(new BlockManagerListener(this, listener));
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Each entry is a map. The key "disabled" sets the flag, true only for the value "1". Any
	 * other key has its value split on commas, trimmed and lower-cased, then appended; for
	 * example, "Foo, bar" becomes ["foo", "bar"]. A key repeated across entries appends to the
	 * same list. A non-string key or value is logged and skipped, and the remaining pairs are
	 * still parsed.
	 */
	protected final synchronized void loadEntries(List configEntries) {
		// Only the lists are cleared, so when new entries lack "disabled" the flag keeps its
		// previous value.
		blockLists.clear();
		Iterator entryIterator = configEntries.iterator();
		while(entryIterator.hasNext()) {
			Map blockMap = (Map) entryIterator.next();
			Iterator blockEntryIterator = blockMap.entrySet().iterator();

			while(blockEntryIterator.hasNext()) {
				Map.Entry blockEntry = (Map.Entry) blockEntryIterator.next();

				try {
					if ("disabled".equals(blockEntry.getKey())) {
						this.disabled = "1".equals(blockEntry.getValue());
					} else {
						String key = (String) blockEntry.getKey();
						String[] blockArgs = ((String) blockEntry.getValue()).split(",");
						List<String> listToBeFilled = blockLists.get(key);
						if (listToBeFilled == null) {
							listToBeFilled = new ArrayList<String>(blockArgs.length);
							blockLists.put(key, listToBeFilled);
						}

						for (int i = 0; i < blockArgs.length; i++) {
							listToBeFilled.add(blockArgs[i].trim().toLowerCase(Locale.US));
						}
					}
				} catch (Throwable e) {
					Log.e("BlockManager", "Failed to parse downloaded data", e);
				}
			}
		}
	}
	
	public final boolean isDisabled() {
		return this.disabled;
	}
	
	public synchronized final List getBlockList(String key) {
		// Returns null for an unknown key; otherwise it returns the internal list itself, not a
		// copy.
		return this.blockLists.get(key);
	}
}
