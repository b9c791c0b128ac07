package com.evrolia.hdt.readonlyfilesystem;

import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in's activator, named in the bundle manifest.
 */
public class ReadOnlyFileSystemActivator extends Plugin {
}
