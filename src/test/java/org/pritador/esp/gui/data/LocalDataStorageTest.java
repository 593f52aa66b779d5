/*
 * Checks that two instruments whose names differ only in letter case get separate stores, each
 * named exactly as given, then restores the earlier store root.
 */
package org.pritador.esp.gui.data;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The local data store finds each instrument's own folder.
 */
public class LocalDataStorageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void instrumentsWhoseNamesDifferOnlyInCaseKeepTheirOwnFolders() throws Exception {
		// A null earlier root is not restored, so the temporary folder then stays the root after
		// this test.
		File oldRoot = LocalDataStorage.getRootDirectory();
		try {
			LocalDataStorage.setLocalDataStorage(folder.getRoot());
			LocalDataStorage.addInstrumentStore("Mack");
			LocalDataStorage.addInstrumentStore("MACK");
			assertEquals("Mack", LocalDataStorage.getInstrumentStore("Mack").getName());
			assertEquals("MACK", LocalDataStorage.getInstrumentStore("MACK").getName());
		} finally {
			if (oldRoot != null) {
				LocalDataStorage.setLocalDataStorage(oldRoot);
			}
		}
	}
}
