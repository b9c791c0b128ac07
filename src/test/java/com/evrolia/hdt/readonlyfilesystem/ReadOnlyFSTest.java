/*
 * Checks the static lookups of ReadOnlyFS over the bundled VHDL library tree: the library folders
 * of each version, a file found from a percent-encoded URI and read as UTF-8, and path resolution
 * on segment lists and on URIs.
 */
package com.evrolia.hdt.readonlyfilesystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;

class ReadOnlyFSTest {

	@Test
	void findsEachLibraryOfEachVersion() {
		// Each of the three versions holds exactly one file in each of its three library folders.
		for (final String version : List.of("93", "2008", "2019")) {
			assertEquals(List.of("standard.vhd"), names(ReadOnlyFS.getStandardLib(version)));
			assertEquals(List.of("std_logic_1164.vhd"), names(ReadOnlyFS.getIeeeLib(version)));
			final ReadOnlyFolder synopsys = ReadOnlyFS.getIeeeSynopsysLib(version);
			assertEquals("IEEE Synopsys", synopsys.getName());
			assertEquals(List.of("std_logic_arith.vhd"), names(synopsys));
		}
		// A version outside the known three, such as 87, is rejected with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> ReadOnlyFS.getStandardLib("87"));
	}

	@Test
	void findsAndReadsAFileByEncodedUri() throws Exception {
		final ReadOnlyFile file = ReadOnlyFS
				.findFile(URI.createURI("sigasiresource:/vhdl/2008/IEEE%20Synopsys/std_logic_arith.vhd"));
		assertNotNull(file);
		assertEquals("-- Placeholder for the VHDL-2008 IEEE Synopsys library sources.\npackage std_logic_arith is\n"
				+ "end package std_logic_arith;\n", file.getContent().asCharSource(StandardCharsets.UTF_8).read());
	}

	@Test
	void resolvesPathsByTheirRules() {
		// A segment below a file resolves to null rather than throwing.
		assertNull(ReadOnlyFS.findResource(List.of("vhdl", "readme.txt", "more")));
		// A trailing empty segment, as from a URI ending in '/', still resolves, and to the very
		// folder instance that the library getter returns.
		assertSame(ReadOnlyFS.getIeeeLib("93"), ReadOnlyFS.findResource(List.of("vhdl", "93", "IEEE", "")));
		// The URI overload rejects a scheme other than sigasiresource.
		assertThrows(IllegalArgumentException.class, () -> ReadOnlyFS.findResource(URI.createURI("file:/vhdl/93")));
	}

	private static List<String> names(ReadOnlyFolder folder) {
		return folder.getFiles().stream().map(ReadOnlyResource::getName).toList();
	}
}
