// Stands in for the platform's hidden com.android.internal.util.Predicate, gone from newer Android releases (this
// host's android-all 35) but still used by ACRA 4.9.2 (org.acra.util.IOUtils), which AppLibraryApp starts.
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
