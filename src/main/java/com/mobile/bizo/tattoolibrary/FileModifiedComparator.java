package com.mobile.bizo.tattoolibrary;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
	@Override
	public final int compare(Object obj, Object obj1)
	{
		File file = (File)obj;
		File file1 = (File)obj1;
		
		if (file1 == null)
			return -1;
		if (file == null)
			return 1;
		// Newest file first; null files sort last.
		long l = file.lastModified() - file1.lastModified();
		if(l > 0L)
			return -1;
		return l >= 0L ? 0 : 1;
	}
}
