/*
 * Starts an embedded Felix framework with a fresh storage directory, then installs every jar in
 * the bundle folder. The bundles are started only after all are installed, and the test checks
 * that there are eight and that each one is active. The framework is stopped even when an
 * assertion fails.
 */
package com.synenia.lcmapi;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

/**
 * Starts the bundles that the build lays out in target/felix/bundle in Apache Felix.
 */
public class BundleIT {

	@Test
	public void everyBundleBecomesActive() throws Exception {
		// The cache directory is new for each run and is cleaned on first init. gosh.args keeps
		// the Gogo shell from waiting for console input.
		Felix felix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE,
				Files.createTempDirectory("felix-cache").toString(), Constants.FRAMEWORK_STORAGE_CLEAN,
				Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT, "gosh.args", "--nointeractive"));
		felix.start();
		try {
			List<Bundle> bundles = new ArrayList<>();
			// All bundles are installed before any is started, so each can resolve against the
			// others whatever the directory order.
			for (File jar : new File("target/felix/bundle").listFiles()) {
				bundles.add(felix.getBundleContext().installBundle(jar.toURI().toString()));
			}
			for (Bundle bundle : bundles) {
				bundle.start();
			}
			assertEquals(8, bundles.size());
			for (Bundle bundle : bundles) {
				// The symbolic name serves as the failure message, showing which bundle did not
				// become active.
				assertEquals(bundle.getSymbolicName(), Bundle.ACTIVE, bundle.getState());
			}
		} finally {
			felix.stop();
			// Waits up to ten seconds for the framework to shut down.
			felix.waitForStop(10000);
		}
	}
}
