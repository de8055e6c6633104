package com.mobile.bizo.tattoolibrary;

import java.util.Comparator;

final class CategoryPriorityComparator implements Comparator {
    CategoryPriorityComparator(PicturesManager picturesmanager) {
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        TattooInfo tattooinfo = (TattooInfo)obj;
        TattooInfo tattooinfo1 = (TattooInfo)obj1;
        if(tattooinfo1 == null)
            return -1;
        if(tattooinfo == null)
            return 1;
        else
            return tattooinfo1.getOrder() - tattooinfo.getOrder();
    }
}
