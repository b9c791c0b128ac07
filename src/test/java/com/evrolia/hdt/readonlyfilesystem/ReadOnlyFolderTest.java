/*
 * Checks that a folder refuses a second entry under a name it already holds, whether the new entry
 * would be a folder or a file.
 */
package com.evrolia.hdt.readonlyfilesystem;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ReadOnlyFolderTest {

	@Test
	void aNameIsTakenOnce() {
		// An empty name with a null parent makes a root folder.
		final ReadOnlyFolder root = new ReadOnlyFolder("", null);
		root.createFile("readme.txt", () -> null);
		assertThrows(IllegalStateException.class, () -> root.getOrCreateFolder("readme.txt"));
		assertThrows(IllegalStateException.class, () -> root.createFile("readme.txt", () -> null));
	}
}
