/*
 * Drives the IFileStore of ReadOnlyFileSystem directly, without a running platform: folder
 * listing, file info and content, child and parent navigation, and the scheme check. Stores below
 * a file, or below an absent name, are expected under the null: scheme, which comes from EFS's
 * null file system. That is why a standalone extension registry holding core.filesystem's
 * plugin.xml is installed before any test runs.
 */
package com.evrolia.hdt.readonlyfilesystem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReadOnlyFileStoreTest {

	private static final String ARITH = "std_logic_arith.vhd";

	private final ReadOnlyFileSystem fileSystem = new ReadOnlyFileSystem();

	/**
	 * Registers core.filesystem's plugin.xml, which holds EFS's null file system, as the running
	 * platform does.
	 */
	@BeforeAll
	static void startRegistry() throws Exception {
		// The same object serves as master and user token, so this code may add contributions to
		// the registry it creates.
		final Object token = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, token);
		// plugin.xml is read from whichever jar holds the EFS class on the test class path.
		final URL jar = EFS.class.getProtectionDomain().getCodeSource().getLocation();
		try (InputStream pluginXml = new URL("jar:" + jar + "!/plugin.xml").openStream()) {
			registry.addContribution(pluginXml, ContributorFactorySimple.createContributor("org.eclipse.core.filesystem"),
					false, null, null, token);
		}
		// Registered as the default, this registry is what code asking RegistryFactory for the
		// registry receives.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	/**
	 * Built from a URI with a trailing slash and an encoded space; several tests navigate from it.
	 */
	private final IFileStore synopsys = fileSystem.getStore(URI.create("sigasiresource:/vhdl/93/IEEE%20Synopsys/"));

	@Test
	void listsAFolderInNameOrder() throws CoreException {
		final IFileStore version = fileSystem.getStore(URI.create("sigasiresource:/vhdl/93"));
		// Children come back sorted by name, with the space in IEEE Synopsys decoded.
		assertArrayEquals(new String[] { "IEEE", "IEEE Synopsys", "STD" }, version.childNames(EFS.NONE, null));
		final IFileInfo info = version.fetchInfo();
		assertTrue(info.exists());
		assertTrue(info.isDirectory());
	}

	@Test
	void describesAndReadsAFile() throws Exception {
		final IFileStore file = synopsys.getChild(ARITH);
		// The expected bytes come from ReadOnlyFS itself, so the store is checked against the same
		// model.
		final byte[] content = ReadOnlyFS.getIeeeSynopsysLib("93").getFile(ARITH).getContent().read();
		final IFileInfo info = file.fetchInfo();
		assertTrue(info.exists());
		assertFalse(info.isDirectory());
		assertTrue(info.getAttribute(EFS.ATTRIBUTE_READ_ONLY));
		assertEquals(content.length, info.getLength());
		try (InputStream in = file.openInputStream(EFS.NONE, null)) {
			assertArrayEquals(content, in.readAllBytes());
		}
		// toURI keeps the parent segment percent-encoded.
		assertEquals(URI.create("sigasiresource:/vhdl/93/IEEE%20Synopsys/" + ARITH), file.toURI());
		// A child below a file is not a sigasiresource: store; it is the null file system's store
		// at the same path.
		assertEquals(URI.create("null:/vhdl/93/IEEE%20Synopsys/" + ARITH + "/below"), file.getChild("below").toURI());
	}

	@Test
	void aMissingChildIsAPlaceholderUnderItsParent() {
		// A name the folder lacks still yields a sigasiresource: store, reported as absent but
		// read-only.
		final IFileStore missing = synopsys.getChild("numeric_std.vhd");
		final IFileInfo info = missing.fetchInfo();
		assertFalse(info.exists());
		assertTrue(info.getAttribute(EFS.ATTRIBUTE_READ_ONLY));
		// Its parent is the folder it was asked from, compared by URI.
		assertEquals(synopsys.toURI(), missing.getParent().toURI());
		assertEquals(URI.create("sigasiresource:/vhdl/93/IEEE%20Synopsys/numeric_std.vhd"), missing.toURI());
		// Opening a stream fails alike for an absent file and for a folder.
		assertThrows(CoreException.class, () -> missing.openInputStream(EFS.NONE, null));
		assertThrows(CoreException.class, () -> synopsys.openInputStream(EFS.NONE, null));
		final IFileStore deeper = missing.getChild("deeper");
		// Going below the placeholder leaves the scheme, and the null store's parent stays under
		// null: rather than returning to sigasiresource:.
		assertEquals(URI.create("null:/vhdl/93/IEEE%20Synopsys/numeric_std.vhd/deeper"), deeper.toURI());
		assertEquals(URI.create("null:/vhdl/93/IEEE%20Synopsys/numeric_std.vhd"), deeper.getParent().toURI());
	}

	@Test
	void walksUpToTheRoot() {
		final IFileStore version = synopsys.getParent();
		// The parent URI of a folder ends in '/'.
		assertEquals(URI.create("sigasiresource:/vhdl/93/"), version.toURI());
		final IFileStore root = version.getParent().getParent();
		// Two more steps up, through vhdl, reach the root sigasiresource:/.
		assertEquals(URI.create("sigasiresource:/"), root.toURI());
		// The root has no parent, which ends any upward walk.
		assertNull(root.getParent());
	}

	@Test
	void refusesAnotherScheme() {
		// getStore refuses every URI whose scheme is not its own.
		assertThrows(IllegalArgumentException.class, () -> fileSystem.getStore(URI.create("file:/vhdl/93")));
	}
}
