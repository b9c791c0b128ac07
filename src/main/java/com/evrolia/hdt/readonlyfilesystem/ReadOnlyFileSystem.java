/*
 * Eclipse file-system provider for the read-only scheme: getStore turns a URI path into a store
 * for the matching tree node, or into a null-file-system store for paths that do not exist, and
 * the static helpers build URIs for the bundled library folders.
 */
package com.evrolia.hdt.readonlyfilesystem;

import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileSystem;

/**
 * A read-only file system using resources in this plug-in.
 * 
 * URIs have the following form:
 * 
 * <code>sigasiresource:/vhdl/&lt;LRM-version&gt;/&lt;library-name&gt;/&lt;file-name&gt;</code>
 * where <code>&lt;LRM-version&gt;</code> can be 93, 2008 and 2019.
 * 
 * Example: sigasiresource:/vhdl/readme.txt
 *
 * For programmatic read access to the contents see {@link ReadOnlyFS}.
 */
public class ReadOnlyFileSystem extends FileSystem {

	@Override
	public IFileStore getStore(URI uri) {
		// A URI with another scheme fails with IllegalArgumentException.
		ReadOnlyFS.requireReadOnlyScheme(uri.getScheme());
		final String path = uri.getPath();
		// getPath returns the decoded path, so "/vhdl/93/IEEE%20Synopsys" becomes [vhdl, 93, IEEE
		// Synopsys], and "/" becomes [""], which resolves to the root.
		final String trimmedPath = CharMatcher.is('/').trimLeadingFrom(path);
		final Iterable<String> segments = Splitter.on('/').split(trimmedPath);
		final ReadOnlyResource resource = ReadOnlyFS.findResource(segments);
		if (resource != null) {
			return new ReadOnlyFileStore(resource);
		}
		// Return full non-existing path
		return EFS.getNullFileSystem().getStore(uri);
	}

	@Override
	public int attributes() {
		// Advertised capabilities; canDelete and canWrite below return false.
		return EFS.ATTRIBUTE_READ_ONLY | EFS.ATTRIBUTE_EXECUTABLE | EFS.ATTRIBUTE_SYMLINK | EFS.ATTRIBUTE_LINK_TARGET;
	}

	@Override
	public boolean canDelete() {
		return false;
	}

	@Override
	public boolean canWrite() {
		return false;
	}

	private static URI getVhdlLibsUri(String version, String folderName) {
		return URI.create(
				ReadOnlyFS.SCHEME + ":/vhdl/" + version + "/" + org.eclipse.emf.common.util.URI.encodeSegment(folderName, true));
	}

	public static URI getVhdl93LibsUri(String folderName) {
		return getVhdlLibsUri("93", folderName);
	}

	public static URI getVhdl08LibsUri(String folderName) {
		return getVhdlLibsUri("2008", folderName);
	}

	public static URI getVhdl2019LibsUri(String folderName) {
		return getVhdlLibsUri("2019", folderName);
	}

	public static URI getReadMeUri() {
		try {
			// The multi-argument constructor quotes any illegal characters itself; on a syntax
			// error the method returns null.
			return new URI(ReadOnlyFS.SCHEME, null, "/vhdl/readme.txt", null, null);
		} catch (URISyntaxException e) {
			return null;
		}
	}

}
