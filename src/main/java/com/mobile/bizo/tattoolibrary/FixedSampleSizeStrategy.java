package com.mobile.bizo.tattoolibrary;

/**
 * The same sample size for every image.
 */
public final class FixedSampleSizeStrategy implements SampleSizeStrategy {
	private int sampleSize;

	public FixedSampleSizeStrategy(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	@Override
	public int getSampleSize(int width, int height) {
		return sampleSize;
	}
}
