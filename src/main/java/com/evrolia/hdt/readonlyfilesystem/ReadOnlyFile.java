/*
 * Leaf node of the read-only tree whose bytes come from the supplier given at creation. getContent
 * calls the supplier every time, so each call gets a new byte source, while the length is computed
 * once and cached.
 */
package com.evrolia.hdt.readonlyfilesystem;

import com.google.common.base.Suppliers;
import com.google.common.io.ByteSource;
import com.evrolia.hdt.epl.resource.URIByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

public class ReadOnlyFile extends ReadOnlyResource {

	private static final Logger logger = Logger.getLogger(ReadOnlyFile.class);

	private final Supplier<URIByteSource> contentSupplier;

	/**
	 * Memoized, so the first length call reads the size and every later call returns that value,
	 * including a 0 cached after a failed read.
	 */
	private final Supplier<Long> length = Suppliers.memoize(this::computeLength);

	ReadOnlyFile(String name, ReadOnlyFolder parent, Supplier<URIByteSource> contentSupplier) {
		super(name, parent);
		this.contentSupplier = contentSupplier;
	}

	public ByteSource getContent() {
		return contentSupplier.get();
	}

	public InputStream openInputStream() throws IOException {
		return getContent().openStream();
	}

	@Override
	public long length() {
		return length.get();
	}

	private long computeLength() {
		try {
			return getContent().size();
		} catch (IOException e) {
			logger.error("Failed to compute file size", e);
			// A size that cannot be read is logged and reported as 0.
			return 0;
		}
	}

	@Override
	public boolean visit(ReadOnlyResourceVisitor visitor) {
		return visitor.accept(this);
	}

}
