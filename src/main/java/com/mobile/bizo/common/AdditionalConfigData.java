package com.mobile.bizo.common;

import java.io.File;
import java.util.Map;

/**
 * A file download whose address is under getConfigKey(). The path of the downloaded file is kept
 * under deriveConfigKey(..) + "_filepath", so several configurations (e.g. a localised image and
 * the default one) can fill the same label; the last one that downloads wins.
 */
public class AdditionalConfigData extends ConfigDataManager.AdditionalDataDownloadConfiguration {

	public AdditionalConfigData(String configKey, File destinationDir, boolean required) {
		super(configKey, destinationDir, required);
	}

	public String getConfigKey() {
		return keyWithAddress;
	}

	protected String deriveConfigKey(ConfigDataManager configDataManager, ConfigEntry configEntry) {
		return getConfigKey();
	}

	@Override
	public String getDownloadFilePersistanceLabel() {
		return getConfigKey() + FILEPATH_SUFFIX;
	}

	@Override
	String getPersistanceLabel(ConfigDataManager manager, Map entry) {
		return deriveConfigKey(manager, new ConfigEntry(entry)) + FILEPATH_SUFFIX;
	}
}
