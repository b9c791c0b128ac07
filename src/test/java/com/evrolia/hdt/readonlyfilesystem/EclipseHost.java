/*
 * Boots an OSGi framework from the jars the build leaves in target/, then resolves an EFS store
 * for each argument and prints its URI and whether it exists. For a folder it then prints the
 * child names; for an existing file it prints the length and the UTF-8 content. Every EFS type is
 * loaded through the core.filesystem bundle and called by reflection, because only the framework
 * is on the class path. The printed lines are exactly what EclipseHostIT compares against, so
 * changing any println changes that test.
 */
package com.evrolia.hdt.readonlyfilesystem;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Does the IDE's part: boots Eclipse's runtime (Equinox) with the plug-in and its dependencies as
 * the build leaves them in target/, asks EFS for the store of each URI given and prints what it
 * holds. Run from the project folder with only the framework on the class path; EFS is reached
 * through its bundle.
 */
public final class EclipseHost {

	public static void main(String[] args) throws Exception {
		// Each jar becomes a reference:file:...@start entry, so Equinox installs it in place and
		// starts it, and the entries are comma-joined for osgi.bundles; target/bundles must exist,
		// because listFiles returns null otherwise.
		final String bundles = Stream
				.concat(Arrays.stream(new File("target/bundles").listFiles()),
						Stream.of(new File("target/com.evrolia.hdt.readonlyfilesystem.jar")))
				.map(jar -> "reference:" + jar.toURI() + "@start").collect(Collectors.joining(","));
		// osgi.clean discards bundle state cached in target/eclipse, so each run resolves the jars
		// of the current build.
		EclipseStarter.setInitialProperties(Map.of("osgi.bundles", bundles, "osgi.clean", "true",
				"osgi.configuration.area", new File("target/eclipse").toURI().toString()));
		// The returned context belongs to the system bundle, from which every installed bundle can
		// be listed.
		final BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			// orElseThrow stops the run if the filesystem bundle is not among the installed ones.
			final Bundle fileSystemBundle = Arrays.stream(context.getBundles())
					.filter(bundle -> "org.eclipse.core.filesystem".equals(bundle.getSymbolicName())).findFirst()
					.orElseThrow();
			// Loading through the bundle gives the EFS class that runs inside the framework,
			// together with that framework's extension registry.
			final Class<?> efs = fileSystemBundle.loadClass("org.eclipse.core.filesystem.EFS");
			final Class<?> store = fileSystemBundle.loadClass("org.eclipse.core.filesystem.IFileStore");
			final Class<?> info = fileSystemBundle.loadClass("org.eclipse.core.filesystem.IFileInfo");
			final Class<?> monitor = fileSystemBundle.loadClass("org.eclipse.core.runtime.IProgressMonitor");
			for (final String arg : args) {
				try {
					// getStore is static, hence the null receiver; a malformed argument throws
					// URISyntaxException, which is not caught below and ends the whole run after
					// shutdown.
					final Object fileStore = efs.getMethod("getStore", URI.class).invoke(null, new URI(arg));
					final Object fileInfo = store.getMethod("fetchInfo").invoke(fileStore);
					final boolean exists = (Boolean) info.getMethod("exists").invoke(fileInfo);
					System.out.println(store.getMethod("toURI").invoke(fileStore) + " exists " + exists);
					// Folders print their children and existing files their length and bytes,
					// while an absent store prints only its first line; option 0 and a null
					// monitor are passed to both calls.
					if ((Boolean) info.getMethod("isDirectory").invoke(fileInfo)) {
						final String[] children = (String[]) store.getMethod("childNames", int.class, monitor)
								.invoke(fileStore, 0, null);
						System.out.println("children " + String.join(", ", children));
					} else if (exists) {
						System.out.println("length " + info.getMethod("getLength").invoke(fileInfo));
						try (InputStream in = (InputStream) store.getMethod("openInputStream", int.class, monitor)
								.invoke(fileStore, 0, null)) {
							System.out.print(new String(in.readAllBytes(), StandardCharsets.UTF_8));
						}
					}
				} catch (InvocationTargetException e) {
					// Reflection wraps what the called method throws, so the cause is printed and
					// the loop goes on to the next argument.
					System.out.println(arg + " failed: " + e.getCause());
				}
			}
		} finally {
			EclipseStarter.shutdown();
		}
		// Exits explicitly with 0, the code the integration test waits for.
		System.exit(0);
	}
}
