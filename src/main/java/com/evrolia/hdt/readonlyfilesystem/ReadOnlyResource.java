package com.evrolia.hdt.readonlyfilesystem;

import org.eclipse.emf.common.util.URI;

/**
 * Tree node whose name, parent and URI are fixed when it is constructed.
 */
public abstract class ReadOnlyResource {

	private final String name;

	private final ReadOnlyFolder parent;

	private final URI uri;

	ReadOnlyResource(String name, ReadOnlyFolder parent) {
		this.name = name;
		this.parent = parent;
		// Built from the parent's URI, so a parent must exist before its children. The root (null
		// parent) gets the scheme root. Names are encoded with reserved characters escaped.
		uri = parent != null ? parent.getUri().appendSegment(URI.encodeSegment(name, true)) : ReadOnlyFS.getRootUri();
	}

	public String getName() {
		return name;
	}

	public ReadOnlyFolder getParent() {
		return parent;
	}

	public URI getUri() {
		return uri;
	}

	public abstract long length();

	public abstract boolean visit(ReadOnlyResourceVisitor visitor);

	public interface ReadOnlyResourceVisitor {

		/**
		 * @param file
		 *                 read-only file resource
		 * @return <code>true</code> if the visitor stopped a visit early (e.g. because
		 *         they already found what they were looking for) and
		 *         <code>false</code> if the whole folder, including possible
		 *         sub-folders, was traversed
		 */
		boolean accept(ReadOnlyFile file);

		/**
		 * @param folder
		 *                   read-only folder resource
		 * @return <code>true</code> if the visitor stopped a visit early (e.g. because
		 *         they already found what they were looking for) and
		 *         <code>false</code> if the whole folder, including possible
		 *         sub-folders, was traversed
		 */
		boolean accept(ReadOnlyFolder folder);
	}
}
