/*
 * Extends config downloading so that, when caching applies, each entry's additional files are
 * fetched in a priority order and a listener learns when each named entry is ready. Caching
 * applies only in the full version and only before any extra tattoos were downloaded; otherwise
 * base behaviour is used unchanged. Named entries wait in an insertion-ordered map that is drained
 * from its end, so moveToEnd called from another thread promotes an entry to be fetched next.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TattooConfigDataManager extends ConfigDataManager {
	/**
	 * Keyed by entry name; the last value in iteration order is downloaded next. Every access is
	 * synchronized on the manager.
	 */
	private LinkedHashMap<String, Map> pendingEntries;
	private EntryListener listener;
	
	public TattooConfigDataManager(Context context, ConfigListsAddresses configListsAddresses, String pathSdcard) {
		super(context, configListsAddresses, pathSdcard);
		
		pendingEntries = new LinkedHashMap<String, Map>();
	}

	public void setListener(EntryListener listener) {
		this.listener = listener;
	}
	
	private TattooLibraryApp getApp() {
		return (TattooLibraryApp) context.getApplicationContext();
	}
	
	private boolean isCacheEnabled() {
		return UsageManager.getExtraTattoosDownloadedCount(context) == 0 && getApp().isFullVersion();
	}
	
	@Override
	protected List onEntriesDownloaded(ConfigDownloadTask task, List entries, ConfigDataListener configDataListener) {
		if(!isCacheEnabled()) {
			return super.onEntriesDownloaded(task, entries, configDataListener);
		}
		
		// Save temporary entries
		List tempEntries = new ArrayList();

		for(Object entryObj : entries) {
			Map entry = (Map) entryObj;
			// Copies carrying the expected file paths are saved before any download starts; the
			// original entries are not given these paths.
			Map tempEntry = new HashMap(entry);
			tempEntries.add(tempEntry);
			
			for(ConfigDataManager.AdditionalDataDownloadConfiguration adconf : (List<ConfigDataManager.AdditionalDataDownloadConfiguration>) additionalDownloadConfigurations) {
				String url = (String) entry.get(adconf.keyWithAddress);
				File destFile = adconf.getDownloadDestinationFile(url);

				tempEntry.put(adconf.getDownloadFilePersistanceLabel(), destFile.getAbsolutePath());
			}
		}

		saveInSharedPreferences(tempEntries, true);
		
		// Categories are downloaded first, then pending named entries, then the rest
		
		Set<Map> categories = new LinkedHashSet<Map>();
		for(Object entryObj : entries) {
			Map entry = (Map) entryObj;
            String categoryKey = (String)entry.get("categorykey");
            if(categoryKey != null) {
                	categories.add(entry);
                }
        }

        clearPending();
        
        for(Object entryObj : entries) {
			Map entry = (Map) entryObj;
            String name = (String)entry.get("name");
            if(name != null) {
            	// A duplicate name replaces the earlier entry's value, and that earlier entry then
            	// falls into the extra set.
            	addPending(name, entry);
            }
        }

        Set<Map> extra = new LinkedHashSet<Map>();
        for(Object entryObj : entries) {
			Map entry = (Map) entryObj;
            if(!categories.contains(entry) && !isPending(entry)) {
            	extra.add(entry);
            }
        }

        getApp().getFileCache().startLoading();
        
        List validEntries = new ArrayList();
        for (Map entry:categories) {
        	if(downloadAdditionalData(task, entry)) {
        		validEntries.add(entry);
        	}
        }
        
        // Takes the last pending entry afresh on each pass rather than iterating the map, so
        // moveToEnd calls made during downloads change what comes next.
        for(Map entry = removeLastPending();entry != null; entry = removeLastPending()) {
        	if(downloadAdditionalData(task, entry)) {
        		validEntries.add(entry);
        	}
        }
        
        for (Map entry:extra) {
        	if(downloadAdditionalData(task, entry)) {
        		validEntries.add(entry);
        	}
        }

		if(configDataListener != null) {
			// The listener may filter or replace the valid list before it overwrites the temporary
			// entries saved earlier.
			validEntries = configDataListener.onConfigEntriesObtained(this, validEntries);
		}
		
		saveInSharedPreferences(validEntries, true);
		
		return validEntries;
	}

	@Override
	protected boolean downloadAdditionalData(ConfigDownloadTask task, Map entry) {
		boolean result = super.downloadAdditionalData(task, entry);
		
		if(!isCacheEnabled()) {
			return result;
		}
        
		// Runs after every download attempt, successful or not, while caching is on.
		moveTempFilesToDestinationFiles(entry);
        
		String name = (String)entry.get("name");
        if(name != null && listener != null) {
            listener.onEntryReady(name);
        }
        
		return result;
	}
	
	private synchronized void clearPending() {
		pendingEntries.clear();
    }
	
	private synchronized boolean isPending(Map entry) {
		// containsValue compares with Map equality and scans every pending entry.
		return pendingEntries.containsValue(entry);
    }
	
	private synchronized void addPending(String pendingName, Map entry) {
		pendingEntries.put(pendingName, entry);
    }
	
	// Moves a pending entry to the end, so it is downloaded next
	public synchronized boolean moveToEnd(String pendingName) {
		// Removing and reinserting is needed because an insertion-ordered LinkedHashMap keeps a
		// reinserted key's old position. Returns false when the name is not pending, for example
		// once it has been downloaded.
		Map entry = pendingEntries.remove(pendingName);
		if(entry == null) {
			return false;
		}
		pendingEntries.put(pendingName, entry);
		return true;
    }
	
	private synchronized Map removeLastPending() {
		// Walks to the last value, then removes it through the same iterator, which deletes the
		// element returned by its last next call; an empty map yields null.
		Iterator<Map> it = pendingEntries.values().iterator();
		Map entry = null;
		// Find last
		while(it.hasNext()) {
			entry = it.next();
		}
		// Remove
		if(entry != null) {
			it.remove();
		}
		return entry;
	}
}
