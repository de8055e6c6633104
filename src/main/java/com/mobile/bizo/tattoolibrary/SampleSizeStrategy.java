package com.mobile.bizo.tattoolibrary;

/**
 * Picks the inSampleSize for decoding an image of the given size.
 */
public interface SampleSizeStrategy {
	int getSampleSize(int width, int height);
}
