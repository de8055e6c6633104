/*
 * Tunes a config data download: errors on entries that carry a category or tag key count as
 * handled, and an entry whose name is a tattoo id already in the app's file cache counts as up to
 * date without connecting.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.common.ConfigDataManager;

import java.io.File;
import java.util.Map;

final class ConfigDownloadConfiguration extends ConfigDataManager.AdditionalDataDownloadConfiguration {
	private TattooLibraryApp app;

	ConfigDownloadConfiguration(
			TattooLibraryApp app,
			String url,
			File localFile,
			boolean required) {
		super(url, localFile, true);
		this.app = app;
	}

	@Override
	public boolean onDownloadingError(Map values) {
		if (!values.containsKey("categorykey")
				&& !values.containsKey("tagkey"))
			return super.onDownloadingError(values);
		else
			return true;
	}

	@Override
	public boolean isExistingFileUpToDateBeforeConnection(
			File file,
			String name,
			Map values) {
		// A missing name skips the cache check and defers to the superclass.
		String tattooId = (String) values.get("name");
		if (tattooId != null
				&& app.getFileCache().getTattooIds().contains(
				tattooId))
			return true;
		else
			return super.isExistingFileUpToDateBeforeConnection(
					file,
					name,
					values);
	}

	@Override
	public String getDownloadFilePersistanceLabel() {
		return "gfx_filepath";
	}
}
