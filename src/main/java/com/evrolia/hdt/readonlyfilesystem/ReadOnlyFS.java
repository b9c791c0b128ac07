/*
 * Builds, once and on first use, an in-memory tree of folders and files from the resource URIs the
 * fetcher returns for "vhdl", and answers path lookups against that tree. The nested holder class
 * creates the single instance when its field is first read, so the fetch and tree build happen on
 * the first call to getPhysicalBaseUri, getRoot or any find method. Every fetched URI is cut below
 * a base that ends just before its "vhdl" segment, so the root's only top folder is "vhdl" with
 * versions and libraries under it. URI lookups check the scheme, decode the segments and walk from
 * the root; the folder and file variants filter by type, and the library getters throw instead of
 * returning null.
 */
package com.evrolia.hdt.readonlyfilesystem;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.evrolia.hdt.epl.resource.URIByteSource;
import com.evrolia.hdt.resourcefetcher.ResourceFetcher;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

public final class ReadOnlyFS {

	private static final Logger logger = Logger.getLogger(ReadOnlyFS.class);

	public static final String SCHEME = "sigasiresource";

	public static final String STD_FOLDER_NAME = "STD";

	public static final String IEEE_FOLDER_NAME = "IEEE";

	public static final String IEEE_SYNOPSYS_FOLDER_NAME = "IEEE Synopsys";

	/**
	 * Class initialization runs loadFileSystem once when INSTANCE is first read; an exception
	 * thrown there reaches the first caller as an ExceptionInInitializerError, not as the
	 * exception itself.
	 */
	private static class FS {
		private static final ReadOnlyFS INSTANCE = loadFileSystem();

		@SuppressWarnings("resource")
		private static ReadOnlyFS loadFileSystem() {
			final List<URI> files = ResourceFetcher.getURIs(ReadOnlyFileSystemActivator.class, "com.evrolia.hdt.readonlyfilesystem", "vhdl");
			// An empty fetch result is an error, so the tree never starts out empty.
			if (files.isEmpty()) {
				throw new IllegalStateException("Failed to fetch URIs for read-only resources");
			}
			// The base comes from the first URI alone, and its segment count is skipped for every
			// file.
			final URI base = getBaseUri(files);
			final ReadOnlyFolder root = new ReadOnlyFolder("", null);
			for (final URI file : files) {
				logger.debug("Adding read-only file: " + file);
				// With a base of two segments [a, b] and a file a/b/vhdl/93/STD/standard.vhd, the
				// kept segments are vhdl, 93, STD and standard.vhd; every segment but the last
				// becomes a folder and the last becomes a file.
				final Iterator<String> iterator = file.segmentsList().stream().skip(base.segmentCount()).iterator();
				ReadOnlyFolder current = root;
				while (iterator.hasNext()) {
					// Decoding makes tree names such as "IEEE Synopsys" hold a plain space, which
					// matches the decoded segments used by lookups.
					final String segment = URI.decode(iterator.next());
					if (iterator.hasNext()) {
						current = current.getOrCreateFolder(segment);
					} else {
						// Nothing is read here; the supplier makes a new byte source for this URI
						// each time content is asked for.
						current.createFile(segment, () -> new URIByteSource(file));
					}
				}
			}
			return new ReadOnlyFS(base, root);
		}

		private static URI getBaseUri(List<URI> files) {
			final URI uri = files.iterator().next();
			for (int i = 0; i < uri.segmentCount(); i++) {
				if ("vhdl".equals(uri.segment(i))) {
					// trimSegments removes segments from the end, so with six segments and "vhdl"
					// at index 3 it removes three and keeps the first three, leaving "vhdl" as the
					// first segment below the base.
					return uri.trimSegments(uri.segmentCount() - i);
				}
			}
			throw new IllegalArgumentException("Could not find base URI for " + uri);
		}
	}

	public static URI getRootUri() {
		return URI.createURI(SCHEME + ':' + '/');
	}

	public static URI getPhysicalBaseUri() {
		return FS.INSTANCE.base;
	}

	/**
	 * Returns the root for no segments, null when a name is missing or a file is followed by more
	 * segments, and the current folder when the last segment is empty, so [vhdl, 93, ""] returns
	 * folder 93; an empty segment anywhere else is looked up as an ordinary name.
	 */
	public static ReadOnlyResource findResource(Iterable<String> segments) {
		ReadOnlyResource current = FS.INSTANCE.root;
		final Iterator<String> iterator = segments.iterator();
		while (current != null && iterator.hasNext()) {
			final String segment = iterator.next();
			if (!(current instanceof ReadOnlyFolder)) {
				return null;
			}
			if (segment.isEmpty() && !iterator.hasNext()) {
				return current;
			}
			current = ((ReadOnlyFolder) current).getChild(segment);
		}
		return current;
	}

	public static ReadOnlyResource findResource(URI uri) {
		// A URI with any other scheme fails with IllegalArgumentException before any lookup.
		requireReadOnlyScheme(uri.scheme());
		return findResource(decodeSegments(uri));
	}

	public static ReadOnlyFolder findFolder(List<String> segments) {
		final ReadOnlyResource resource = findResource(segments);
		return resource instanceof ReadOnlyFolder ? (ReadOnlyFolder) resource : null;
	}

	public static ReadOnlyFolder findFolder(URI uri) {
		requireReadOnlyScheme(uri.scheme());
		return findFolder(decodeSegments(uri));
	}

	public static ReadOnlyFile findFile(Iterable<String> segments) {
		final ReadOnlyResource resource = findResource(segments);
		return resource instanceof ReadOnlyFile ? (ReadOnlyFile) resource : null;
	}

	public static ReadOnlyFile findFile(URI uri) {
		requireReadOnlyScheme(uri.scheme());
		return findFile(decodeSegments(uri));
	}

	public static ReadOnlyFolder getStandardLib(String version) {
		return findLib(STD_FOLDER_NAME, version);
	}

	public static ReadOnlyFolder getIeeeLib(String version) {
		return findLib(IEEE_FOLDER_NAME, version);
	}

	public static ReadOnlyFolder getIeeeSynopsysLib(String version) {
		return findLib(IEEE_SYNOPSYS_FOLDER_NAME, version);
	}

	private static ReadOnlyFolder findLib(String lib, String version) {
		// Libraries live at vhdl/<version>/<lib>, for example vhdl/93/STD.
		final ReadOnlyFolder folder = findFolder(List.of("vhdl", version, lib));
		if (folder == null) {
			throw new IllegalArgumentException("Could not find " + lib + " lib with version: " + version);
		}
		return folder;
	}

	/**
	 * Package-private so the EFS provider applies the same scheme check.
	 */
	static void requireReadOnlyScheme(String scheme) {
		Preconditions.checkArgument(SCHEME.equals(scheme), "Unsupported scheme: " + scheme);
	}

	private static List<String> decodeSegments(URI uri) {
		// Segments are decoded the same way the tree names were decoded at load time, so encoded
		// URIs still match.
		return uri.segmentsList().stream().map(URI::decode).collect(ImmutableList.toImmutableList());
	}

	private final URI base;
	private final ReadOnlyFolder root;

	private ReadOnlyFS(URI base, ReadOnlyFolder root) {
		this.base = base;
		this.root = root;
	}

	public static ReadOnlyFolder getRoot() {
		return FS.INSTANCE.root;
	}
}
