/*
 * Wraps a caller's ConfigDataListener so BlockManager reloads its lists when downloaded
 * configuration is persisted. It forwards each callback to the delegate, which may be null.
 */
package com.mobile.bizo.block;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;

import java.util.List;

final class BlockManagerListener implements ConfigDataListener {
	private BlockManager blockManager;
	private ConfigDataListener delegate;
	
	BlockManagerListener(BlockManager blockManager, ConfigDataListener delegate) {
		this.blockManager = blockManager;
		this.delegate = delegate;
	}
	
	@Override
	public final List onConfigEntriesObtained(ConfigDataManager configDataManager, List configEntries) {
		// With no delegate the entries pass through unchanged; otherwise the delegate's returned
		// list is used.
		return this.delegate != null?this.delegate.onConfigEntriesObtained(configDataManager, configEntries):configEntries;
	}

	@Override
	public final void onConfigEntriesPersisted(ConfigDataManager configDataManager, List configEntries) {
		// The lists are reloaded before the delegate is notified, so the delegate already sees the
		// updated block lists.
		this.blockManager.loadEntries(configEntries);
		if(this.delegate != null) {
			this.delegate.onConfigEntriesPersisted(configDataManager, configEntries);
		}

	}

	@Override
	public final void onConfigDownloadingFailed(ConfigDataManager configDataManager) {
		if(this.delegate != null) {
			this.delegate.onConfigDownloadingFailed(configDataManager);
		}

	}
}
