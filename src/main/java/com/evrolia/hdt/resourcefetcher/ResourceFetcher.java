package com.evrolia.hdt.resourcefetcher;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

/**
 * Finds the files a plug-in bundles, in the jar or classes folder that holds one of its classes.
 */
public final class ResourceFetcher {

	private static final Logger logger = Logger.getLogger(ResourceFetcher.class);

	private ResourceFetcher() {
	}

	/**
	 * Returns the URI of every file (not folder) below folder, with percent-encoded segments: a
	 * jar: URI inside a jar, a file: URI inside a classes folder. A failure is logged and yields
	 * an empty list.
	 */
	public static List<URI> getURIs(Class<?> clazz, String bundleId, String folder) {
		try {
			final Path location = Path.of(clazz.getProtectionDomain().getCodeSource().getLocation().toURI());
			final URI locationUri = URI.createFileURI(location.toString());
			final boolean isJar = Files.isRegularFile(location);
			try (FileSystem jar = isJar ? FileSystems.newFileSystem(location) : null) {
				final Path root = isJar ? jar.getPath("/") : location;
				final URI base = isJar ? URI.createURI("jar:" + locationUri + "!/") : locationUri;
				try (Stream<Path> paths = Files.walk(root.resolve(folder))) {
					return paths.filter(Files::isRegularFile).map(path -> {
						final Path relative = root.relativize(path);
						final String[] segments = new String[relative.getNameCount()];
						for (int i = 0; i < segments.length; i++) {
							segments[i] = URI.encodeSegment(relative.getName(i).toString(), false);
						}
						return base.appendSegments(segments);
					}).toList();
				}
			}
		} catch (IOException | URISyntaxException e) {
			logger.error("Could not fetch " + folder + " of " + bundleId, e);
			return List.of();
		}
	}

}
