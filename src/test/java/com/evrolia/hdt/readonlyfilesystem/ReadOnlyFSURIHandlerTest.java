/*
 * Plugs ReadOnlyFSURIHandler into a fresh EMF URI converter and checks, through the converter's
 * API only, that sigasiresource: files can be read and described. It also checks that folders,
 * unknown paths, writes and deletes are refused. Expected bytes and lengths come from ReadOnlyFS
 * directly, so the handler is measured against the same model it serves. Each test gets its own
 * converter, because JUnit creates a new instance per test.
 */
package com.evrolia.hdt.readonlyfilesystem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;
import org.junit.jupiter.api.Test;

class ReadOnlyFSURIHandlerTest {

	private static final URI FILE = URI.createURI("sigasiresource:/vhdl/2019/STD/standard.vhd");

	private static final URI FOLDER = URI.createURI("sigasiresource:/vhdl/2019/STD");

	private final URIConverter converter = new ExtensibleURIConverterImpl();

	ReadOnlyFSURIHandlerTest() {
		// Index 0 places the handler ahead of the converter's default handlers, so it is asked
		// first about these URIs.
		converter.getURIHandlers().add(0, ReadOnlyFSURIHandler.getInstance());
	}

	@Test
	void readsFilesOnly() throws IOException {
		final byte[] content = ReadOnlyFS.findFile(FILE).getContent().read();
		try (InputStream in = converter.createInputStream(FILE)) {
			assertArrayEquals(content, in.readAllBytes());
		}
		// A folder and a path that names no file both fail with IOException.
		assertThrows(IOException.class, () -> converter.createInputStream(FOLDER));
		assertThrows(IOException.class, () -> converter.createInputStream(FOLDER.appendSegment("textio.vhd")));
		assertTrue(converter.exists(FILE, null));
		// exists is true only for a file, and false for a folder.
		assertFalse(converter.exists(FOLDER, null));
	}

	@Test
	void givesTheRequestedAttributes() {
		final long length = ReadOnlyFS.findFile(FILE).length();
		// Without options every attribute comes back; with OPTION_REQUESTED_ATTRIBUTES the map
		// holds exactly the requested keys, here only the directory flag for a folder.
		assertEquals(Map.of(URIConverter.ATTRIBUTE_DIRECTORY, false, URIConverter.ATTRIBUTE_READ_ONLY, true,
				URIConverter.ATTRIBUTE_LENGTH, length), converter.getAttributes(FILE, null));
		assertEquals(Map.of(URIConverter.ATTRIBUTE_DIRECTORY, true), converter.getAttributes(FOLDER,
				Map.of(URIConverter.OPTION_REQUESTED_ATTRIBUTES, Set.of(URIConverter.ATTRIBUTE_DIRECTORY))));
	}

	@Test
	void refusesWritesAndDeletes() {
		// Both write paths fail with IOException instead of creating or removing anything.
		assertThrows(IOException.class, () -> converter.createOutputStream(FILE));
		assertThrows(IOException.class, () -> converter.delete(FILE, null));
	}
}
