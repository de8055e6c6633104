/*
 * Orders files newest first by lastModified, with nulls last. A file modified at 2000 ms against
 * one at 1000 ms gives a difference of 1000 > 0, so it returns -1 and comes first.
 */
package com.mobile.bizo.tattoolibrary;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator<File> {
	@Override
	public final int compare(File file, File otherFile)
	{
		if (otherFile == null)
			return -1;
		if (file == null)
			return 1;
		long difference = file.lastModified() - otherFile.lastModified();
		if(difference > 0L)
			return -1;
		return difference >= 0L ? 0 : 1;
	}
}
