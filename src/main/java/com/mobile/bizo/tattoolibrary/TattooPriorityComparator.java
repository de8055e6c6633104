package com.mobile.bizo.tattoolibrary;

import java.util.Comparator;

final class TattooPriorityComparator implements Comparator {
    TattooPriorityComparator(PicturesManager picturesmanager) {

    }

    @Override
    public final int compare(Object obj, Object obj1) {

        TattooAsset tattooasset = (TattooAsset)obj;
        TattooAsset tattooasset1 = (TattooAsset)obj1;
        if(tattooasset1 == null)
            return -1;
        if(tattooasset == null)
            return 1;
        else
            return tattooasset1.getOrder() - tattooasset.getOrder();
    }
}
