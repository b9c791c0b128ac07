package com.evrolia.hdt.readonlyfilesystem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class File extends Node {

	public static final String[] NO_CHILDREN = new String[] {};
	private static final int BUF_SIZE = 4096;

	public File(String name) {
		super(name);
	}

	@Override
	public String[] childNames(int options, IProgressMonitor monitor)
			throws CoreException {
		return NO_CHILDREN;
	}

	@Override
	public IFileInfo fetchInfo(int options, IProgressMonitor monitor)
			throws CoreException {
		FileInfo fileInfo = new FileInfo(getName());
		fileInfo.setDirectory(false);
		fileInfo.setExists(true);
		fileInfo.setAttribute(EFS.ATTRIBUTE_READ_ONLY, true);
		fileInfo.setAttribute(EFS.ATTRIBUTE_LINK_TARGET, true);
		fileInfo.setLength(getLength());
		return fileInfo;
	}

	private long getLength() {
		InputStream inputStream = null;
		long length = 0L;
		try {
			inputStream = getInputStream();
			if (inputStream == null) {
				return 0;
			}
			byte[] buf = new byte[BUF_SIZE];
			int bytesRead = 0;
			while ((bytesRead = inputStream.read(buf)) != -1) {
				length += bytesRead;
			}
		} catch (IOException e) {
			return 0;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// Nothing to do
				}
			}
		}
		return length;
	}

	@Override
	public InputStream openInputStream(int options, IProgressMonitor monitor)
			throws CoreException {
		return getInputStream();
	}

	private InputStream getInputStream() {
		URI uri = toURI();
		String path = uri.getPath();
		ClassLoader classLoader = getClass().getClassLoader();
		return classLoader.getResourceAsStream(path);
	}

	@Override
	public URI toURI() {
		return getExtendedUri();
	}
}
