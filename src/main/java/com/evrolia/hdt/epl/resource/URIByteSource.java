package com.evrolia.hdt.epl.resource;

import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;

/**
 * Bytes of the resource at a URI, read through EMF's URI converter (file: and jar: URIs among
 * others). Each openStream call opens the URI again.
 */
public class URIByteSource extends ByteSource {

	private final URI uri;

	public URIByteSource(URI uri) {
		this.uri = uri;
	}

	@Override
	public InputStream openStream() throws IOException {
		return URIConverter.INSTANCE.createInputStream(uri);
	}

}
