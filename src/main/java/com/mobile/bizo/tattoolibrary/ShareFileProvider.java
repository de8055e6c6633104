/*
 * Subclasses the support library FileProvider and adds no behavior of its own.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v4.content.FileProvider;

public class ShareFileProvider extends FileProvider {}
