/*
 * Sorts files by name in reverse order, so the timestamp-named custom tattoo files come out newest
 * first; the manager argument is ignored.
 */
package com.mobile.bizo.tattoolibrary;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator<File> {
    FileNameComparator(PicturesManager manager) {
    }

    @Override
    public final int compare(File first, File second) {
        return second.getName().compareTo(first.getName());
    }
}
