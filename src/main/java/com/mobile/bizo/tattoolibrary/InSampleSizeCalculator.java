/*
 * Returns the larger of two power-of-two sample sizes: one that brings the image near maxSize per
 * side, and one that fits four bytes per pixel within divisor bytes.
 */
package com.mobile.bizo.tattoolibrary;

final class InSampleSizeCalculator implements SampleSizeStrategy {
    private int maxSize;
    private float divisor;

    InSampleSizeCalculator(GalleryFragment fragment, int maxSize, float divisor) {
        this.maxSize = maxSize;
        this.divisor = divisor;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    @Override
    public int getSampleSize(int width, int height) {
        int bigDsize = Math.max(1,
                (int)Math.pow(2, Math.floor(log2(Math.sqrt(width * 1.0 / maxSize * height / maxSize)))));

        int smallDsize = Math.max(1,
                (int)Math.pow(2, Math.ceil(log2(Math.sqrt(4 * width * height / divisor)))));

        // Example: a 4000x3000 image with maxSize 300 gives 8, and with divisor 335544 gives 16,
        // so 16 is used.
        return Math.max(bigDsize, smallDsize);
    }
}
