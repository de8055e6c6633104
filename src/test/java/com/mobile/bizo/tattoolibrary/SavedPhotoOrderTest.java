package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The gallery lists saved photos newest first, with missing entries last. */
public class SavedPhotoOrderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	@SuppressWarnings("unchecked")
	public void newestPhotoComesFirstAndMissingLast() throws Exception {
		File old = folder.newFile("old.jpg");
		File recent = folder.newFile("recent.jpg");
		old.setLastModified(1_000_000L);
		recent.setLastModified(9_000_000L);
		List<File> files = new ArrayList<>(Arrays.asList(null, old, recent));
		Collections.sort(files, new FileModifiedComparator());
		assertEquals(Arrays.asList(recent, old, null), files);
	}
}
