/*
 * Adapts one node of the read-only tree to the Eclipse file-store API, or stands for a missing
 * child name below an existing folder, in which case the resource field is null. Child names, file
 * info and input streams are taken from the wrapped node. toURI rebuilds the URI by recursing
 * through fresh parent stores up to the root.
 */
package com.evrolia.hdt.readonlyfilesystem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.filesystem.provider.FileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class ReadOnlyFileStore extends FileStore {

	/**
	 * A shared empty array returned for files and missing entries.
	 */
	private static final String[] NO_CHILDREN = new String[0];

	private final String name;

	private final ReadOnlyResource resource;

	private final ReadOnlyResource parent;

	public ReadOnlyFileStore(ReadOnlyResource resource) {
		name = resource.getName();
		this.resource = resource;
		parent = resource.getParent();
	}

	/**
	 * Placeholder for a name not found in a folder; parent is that folder and resource stays null.
	 */
	private ReadOnlyFileStore(String name, ReadOnlyResource parent) {
		this.name = name;
		this.parent = parent;
		this.resource = null;
	}

	@Override
	public String[] childNames(int options, IProgressMonitor monitor) throws CoreException {
		if (resource instanceof ReadOnlyFolder) {
			return ((ReadOnlyFolder) resource).getChildNames().toArray(String[]::new);
		}
		return NO_CHILDREN;
	}

	@Override
	public IFileInfo fetchInfo(int options, IProgressMonitor monitor) throws CoreException {
		final FileInfo fileInfo = new FileInfo(getName());
		fileInfo.setDirectory(resource instanceof ReadOnlyFolder);
		// A placeholder reports that it does not exist and is not a directory.
		fileInfo.setExists(resource != null);
		// Every store, even a missing one, is marked read-only and as a link target.
		fileInfo.setAttribute(EFS.ATTRIBUTE_LINK_TARGET, true);
		fileInfo.setAttribute(EFS.ATTRIBUTE_READ_ONLY, true);
		if (resource instanceof ReadOnlyFile) {
			fileInfo.setLength(getLength());
		}
		return fileInfo;
	}

	@Override
	public IFileStore getChild(String name) {
		if (resource instanceof ReadOnlyFolder) {
			final ReadOnlyResource child = ((ReadOnlyFolder) resource).getChild(name);
			if (child != null) {
				return new ReadOnlyFileStore(child);
			}
		} else {
			// Below a missing path or a file no node is left to keep: answer as ReadOnlyFileSystem.getStore
			// does for the full path.
			return EFS.getNullFileSystem().getStore(new Path(toURI().getPath()).append(name));
		}
		// Reached when this folder has no child of that name: the placeholder keeps this folder as
		// its parent.
		return new ReadOnlyFileStore(name, resource);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IFileStore getParent() {
		// A new wrapper is built on each call; the root has no parent and gets null.
		return parent != null ? new ReadOnlyFileStore(parent) : null;
	}

	@Override
	public InputStream openInputStream(int options, IProgressMonitor monitor) throws CoreException {
		try {
			return openInputStream();
		} catch (IOException e) {
			// Folders, placeholders and read failures all become a CoreException with ERROR
			// status.
			throw new CoreException(
					new Status(IStatus.ERROR, "com.evrolia.hdt.readonlyfilesystem", "Failed to open input stream", e));
		}
	}

	private InputStream openInputStream() throws IOException {
		if (resource instanceof ReadOnlyFile) {
			return ((ReadOnlyFile) resource).openInputStream();
		}
		throw new IOException("Cannot open input stream");
	}

	@Override
	public URI toURI() {
		if (getParent() == null) {
			return URI.create(ReadOnlyFS.SCHEME + ':' + '/');
		}
		// Folder "IEEE Synopsys" under vhdl/93 gives "sigasiresource:/vhdl/93/IEEE%20Synopsys/":
		// the name is encoded, folders get a trailing slash, and the parent's string ends in a
		// slash so plain concatenation works.
		String encodedSegment = org.eclipse.emf.common.util.URI.encodeSegment(getName(), true);
		if (resource instanceof ReadOnlyFolder) {
			encodedSegment += "/";
		}
		final String encodedParentUriString = getParent().toURI().toString();
		return URI.create(encodedParentUriString + encodedSegment);
	}

	private long getLength() {
		if (resource instanceof ReadOnlyFile) {
			return ((ReadOnlyFile) resource).length();
		}
		return 0;
	}
}
