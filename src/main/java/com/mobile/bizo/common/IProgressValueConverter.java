package com.mobile.bizo.common;

/**
 * Maps between a seek bar's progress (0..max) and the value it controls.
 */
public interface IProgressValueConverter<T> {
	int valueToProgress(T value, int max);

	T progressToValue(int progress, int max);
}
