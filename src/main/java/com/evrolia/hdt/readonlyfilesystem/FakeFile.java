package com.evrolia.hdt.readonlyfilesystem;

import java.io.InputStream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class FakeFile extends File {

	public FakeFile(String name, Dir parent) {
		super(name);
		setParent(parent);
	}

	@Override
	public IFileInfo fetchInfo(int options, IProgressMonitor monitor)
			throws CoreException {

		FileInfo fileInfo = new FileInfo(getName());
		fileInfo.setDirectory(false);
		fileInfo.setExists(false);
		fileInfo.setAttribute(EFS.ATTRIBUTE_READ_ONLY, true);
		fileInfo.setAttribute(EFS.ATTRIBUTE_LINK_TARGET, true);
		return fileInfo;
	}

	@Override
	public InputStream openInputStream(int options, IProgressMonitor monitor)
			throws CoreException {
		String msg = "Cannot open " +  getName() 
				+ " for reading.  It is not an actual file";
		throw new CoreException(
				new Status(
						IStatus.ERROR,
						Activator.getDefault().getBundle().getSymbolicName(),
						msg));
	}
}
