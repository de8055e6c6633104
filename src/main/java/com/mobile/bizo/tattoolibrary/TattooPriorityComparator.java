/*
 * Orders tattoo assets by descending getOrder, with nulls last. An asset with order 10 against one
 * with 3 gives 3 - 10 = -7, so the order-10 asset comes first.
 */
package com.mobile.bizo.tattoolibrary;

import java.util.Comparator;

final class TattooPriorityComparator implements Comparator<TattooAsset> {
    TattooPriorityComparator(PicturesManager manager) {

    }

    @Override
    public final int compare(TattooAsset first, TattooAsset second) {

        if(second == null)
            return -1;
        if(first == null)
            return 1;
        else
            return second.getOrder() - first.getOrder();
    }
}
