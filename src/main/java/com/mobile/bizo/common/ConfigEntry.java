package com.mobile.bizo.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of a downloaded config: its keys and values in file order.
 */
public class ConfigEntry extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;

	public ConfigEntry() {
	}

	public ConfigEntry(Map<String, String> values) {
		super(values);
	}
}
