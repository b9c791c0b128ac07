/*
 * Launches EclipseHost in a child JVM on three sigasiresource: URIs and compares its whole
 * standard output with the expected text, while stderr is inherited so framework errors show in
 * the build log.
 */
package com.evrolia.hdt.readonlyfilesystem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Runs the README's start command on the built jar, in Eclipse's runtime.
 */
class EclipseHostIT {

	@Test
	void efsReachesThePluginThroughPluginXml() throws Exception {
		// The ':' separator is the Unix class path form, and the framework jar and test classes
		// must already be under target/.
		final Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", "target/test-classes:target/framework/org.eclipse.osgi.jar", EclipseHost.class.getName(),
				"sigasiresource:/vhdl/2008/", "sigasiresource:/vhdl/readme.txt", "sigasiresource:/vhdl/2008/VITAL")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor());
		final String readme = Files.readString(Path.of("src/main/resources/vhdl/readme.txt"));
		// The absent VITAL folder reports its URI under the null: scheme, and the readme length is
		// counted in chars, which matches the printed byte length while the readme is single-byte
		// text.
		assertEquals("sigasiresource:/vhdl/2008/ exists true\nchildren IEEE, IEEE Synopsys, STD\n"
				+ "sigasiresource:/vhdl/readme.txt exists true\nlength " + readme.length() + "\n" + readme
				+ "null:/vhdl/2008/VITAL exists false\n", output);
	}
}
