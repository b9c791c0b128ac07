/*
 * Serves EMF reads for the read-only scheme from an in-memory map that the constructor fills by
 * walking the whole tree and reading every file into a byte array. Creating the static instance
 * therefore triggers the tree build and reads all file contents up front. Map keys are each file's
 * getUri value, so createInputStream finds only URIs equal to those encoded
 * "sigasiresource:/vhdl/..." forms. Writes and deletes always throw, while exists and
 * getAttributes look the URI up in the tree instead of in the cache.
 */
package com.evrolia.hdt.readonlyfilesystem;

import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.readonlyfilesystem.ReadOnlyResource.ReadOnlyResourceVisitor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.URIHandler;

public class ReadOnlyFSURIHandler implements URIHandler {

	private static final Logger logger = Logger.getLogger(ReadOnlyFSURIHandler.class);

	/**
	 * Built eagerly when this class is initialized, which loads all content at that point.
	 */
	private static final ReadOnlyFSURIHandler INSTANCE = new ReadOnlyFSURIHandler();

	private final Map<URI, byte[]> contentCache;

	public static ReadOnlyFSURIHandler getInstance() {
		return INSTANCE;
	}

	ReadOnlyFSURIHandler() {
		this.contentCache = initContentCache();
	}

	@Override
	public boolean canHandle(URI uri) {
		return ReadOnlyFS.SCHEME.equals(uri.scheme());
	}

	@Override
	public InputStream createInputStream(URI uri, Map<?, ?> options) throws IOException {
		// A URI that is absent from the tree or whose file failed to load gets an IOException.
		final byte[] content = contentCache.get(uri);
		if (content != null) {
			// Each call gets its own stream over the cached bytes, with its own read position.
			return new ByteArrayInputStream(content);
		}
		throw new IOException("Could not find read-only file: " + uri);
	}

	@Override
	public OutputStream createOutputStream(URI uri, Map<?, ?> options) throws IOException {
		throw new IOException("Cannot write to read-only file: " + uri);
	}

	@Override
	public void delete(URI uri, Map<?, ?> options) throws IOException {
		throw new IOException("Cannot delete read-only file: " + uri);
	}

	@Override
	public Map<String, ?> contentDescription(URI uri, Map<?, ?> options) throws IOException {
		// Options are only logged; the description is always an empty map.
		logger.warn("Requested content description: " + options.keySet());
		return Map.of();
	}

	@Override
	public boolean exists(URI uri, Map<?, ?> options) {
		// Folders are not files, so a folder URI reports false here.
		if (ReadOnlyFS.findFile(uri) != null) {
			return true;
		}
		return false;
	}

	@Override
	public Map<String, ?> getAttributes(URI uri, Map<?, ?> options) {
		final ImmutableMap.Builder<String, Object> attributes = ImmutableMap.builder();
		final var resource = ReadOnlyFS.findResource(uri);
		if (resource != null) {
			// A missing requested-attributes option means all three attributes are returned; an
			// unknown URI returns an empty map.
			@SuppressWarnings("unchecked")
			final Set<String> requested = (Set<String>) options.get(URIConverter.OPTION_REQUESTED_ATTRIBUTES);
			if (requested == null || requested.contains(URIConverter.ATTRIBUTE_DIRECTORY)) {
				attributes.put(URIConverter.ATTRIBUTE_DIRECTORY, resource instanceof ReadOnlyFolder);
			}
			if (requested == null || requested.contains(URIConverter.ATTRIBUTE_READ_ONLY)) {
				attributes.put(URIConverter.ATTRIBUTE_READ_ONLY, true);
			}
			if (requested == null || requested.contains(URIConverter.ATTRIBUTE_LENGTH)) {
				// Folders report 0; for a file the size is computed on the first request and then
				// reused.
				attributes.put(URIConverter.ATTRIBUTE_LENGTH, resource.length());
			}
		}
		return attributes.build();
	}

	@Override
	public void setAttributes(URI uri, Map<String, ?> attributes, Map<?, ?> options) throws IOException {
		// Attributes are never changed; the call only logs a warning.
		logger.warn("Setting attributes not supported yet");
	}

	private Map<URI, byte[]> initContentCache() {
		final ImmutableMap.Builder<URI, byte[]> contentCache = ImmutableMap.builder();
		final Stopwatch sw = Stopwatch.createStarted();
		// Each file accept returns false, and visitContent stops only on a true result, so the
		// walk never stops early and reaches every file below the root.
		ReadOnlyFS.getRoot().visit(new ReadOnlyResourceVisitor() {
			@Override
			public boolean accept(ReadOnlyFile file) {
				final URI uri = file.getUri();
				try {
					logger.debug("Loading " + uri);
					final byte[] content = file.getContent().read();
					contentCache.put(uri, content);
				} catch (IOException e) {
					// A file that fails to read is left out of the map, so later reads of it throw
					// in createInputStream.
					logger.error("Could not load read-only file: " + uri, e);
				}
				return false;
			}

			@Override
			public boolean accept(ReadOnlyFolder readOnlyFolder) {
				return readOnlyFolder.visitContent(this);
			}
		});
		logger.info("Read-only files loaded (" + sw.elapsed(TimeUnit.MILLISECONDS) + " ms)");
		return contentCache.build();
	}

}
