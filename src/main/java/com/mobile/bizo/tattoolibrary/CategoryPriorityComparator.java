/*
 * Orders categories by descending getOrder, with null entries after non-null ones. For example,
 * orders 5 and 2 give 2 - 5 = -3, so the order-5 category comes first.
 */
package com.mobile.bizo.tattoolibrary;

import java.util.Comparator;

final class CategoryPriorityComparator implements Comparator<TattooInfo> {
    CategoryPriorityComparator(PicturesManager manager) {
    }

    @Override
    public final int compare(TattooInfo first, TattooInfo second) {
        if(second == null)
            return -1;
        if(first == null)
            return 1;
        else
            return second.getOrder() - first.getOrder();
    }
}
