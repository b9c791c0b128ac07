package com.evrolia.hdt.readonlyfilesystem;

import java.io.OutputStream;
import java.net.URI;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class Node extends FileStore {

	private final String name;
	private IFileStore parent;

	public Node(String simpleName) {
		this.name = simpleName;
		parent = null;
	}

	public void setParent(IFileStore parent) {
		this.parent = parent;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IFileStore getParent() {
		return parent;
	}

	@Override
	public OutputStream openOutputStream(int options, IProgressMonitor monitor)
			throws CoreException {
		String msg = "Cannot write to read only file system.";
		throw new CoreException(new Status(IStatus.ERROR,  "", msg));
	}

	@Override
	public IFileStore getChild(String name) {
		return new File(name);
	}

	public URI getExtendedUri() {
		String encodedSegment = ReadOnlyFileSystem.encode(getName());
		if (getParent() == null) {
			return URI.create("sigasiresource:/" + encodedSegment);
		}
		String encodedParentUriString = getParent().toURI().toString();
		return URI.create(encodedParentUriString + encodedSegment);
	}

}
