/*
 * Checks that the public URI helpers of ReadOnlyFileSystem point at real stores: each library
 * folder of each version resolves to an existing folder of that name, and the readme URI opens the
 * same text as the source resources.
 */
package com.evrolia.hdt.readonlyfilesystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.junit.jupiter.api.Test;

class ReadOnlyFileSystemTest {

	private final ReadOnlyFileSystem fileSystem = new ReadOnlyFileSystem();

	@Test
	void libraryUrisResolveToTheirFolders() {
		// Each version helper takes a library folder name and builds that folder's URI, so the
		// nested loops cover nine combinations.
		for (final Function<String, URI> libsUri : List.<Function<String, URI>> of(
				ReadOnlyFileSystem::getVhdl93LibsUri, ReadOnlyFileSystem::getVhdl08LibsUri,
				ReadOnlyFileSystem::getVhdl2019LibsUri)) {
			for (final String library : List.of(ReadOnlyFS.STD_FOLDER_NAME, ReadOnlyFS.IEEE_FOLDER_NAME,
					ReadOnlyFS.IEEE_SYNOPSYS_FOLDER_NAME)) {
				final IFileStore store = fileSystem.getStore(libsUri.apply(library));
				final IFileInfo info = store.fetchInfo();
				// The store's URI is the failure message, which names the combination that failed.
				assertTrue(info.exists() && info.isDirectory(), store.toURI().toString());
				assertEquals(library, store.getName());
			}
		}
	}

	@Test
	void readMeUriReadsTheReadMe() throws Exception {
		final IFileStore store = fileSystem.getStore(ReadOnlyFileSystem.getReadMeUri());
		try (InputStream in = store.openInputStream(EFS.NONE, null)) {
			// The stream's bytes are decoded with the default charset and compared with
			// Files.readString's UTF-8 reading of the source readme.
			assertEquals(Files.readString(Path.of("src/main/resources/vhdl/readme.txt")), new String(in.readAllBytes()));
		}
	}
}
