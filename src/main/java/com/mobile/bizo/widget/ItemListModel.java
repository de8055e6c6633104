package com.mobile.bizo.widget;

/** The common text size of one list's rows. */
public class ItemListModel extends TextSizeHelper {
}
