package com.mobile.bizo.tattoolibrary;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
    FileNameComparator(PicturesManager picturesmanager) {
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        File file = (File)obj;
        obj1 = (File)obj1;
        // Reverse name order, so the latest custom_ timestamp comes first.
        return ((File) (obj1)).getName().compareTo(file.getName());
    }
}
