/*
 * Checks how LCMFactory.newInstance picks its implementation from a system property. It returns
 * LCMFactoryImpl by default, and fails with a coded message when the named class is missing or is
 * not an LCMFactory.
 */
package com.synenia.lcmapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.synenia.lcm.LCMFactoryImpl;

import org.junit.After;
import org.junit.Test;

public class LCMFactoryTest {
	/**
	 * The system property that newInstance reads to choose the factory class.
	 */
	private static final String LCM_FACTORY_CLASS = "com.synenia.lcmapi.LCMFactoryClass";

	@After
	public void clearFactoryClass() {
		// Clears the property after each test so that later tests get the default factory.
		System.clearProperty(LCM_FACTORY_CLASS);
	}

	@Test
	public void newInstanceGivesTheImplementation() throws Exception {
		assertTrue(LCMFactory.newInstance() instanceof LCMFactoryImpl);
	}

	@Test
	public void newInstanceFailsForAMissingClassAndForANonFactory() {
		// One case names a class that cannot be found, the other a class that exists but is not a
		// factory, and each has its own message code.
		assertFactoryFails("com.example.Missing", "INMLFE0002: The LCM factory class com.example.Missing was not found.");
		assertFactoryFails("java.lang.String",
				"INMLFE0003: The LCM factory class java.lang.String could not be instantiated as an LCMFactory.");
	}

	private static void assertFactoryFails(String factoryClass, String message) {
		System.setProperty(LCM_FACTORY_CLASS, factoryClass);
		try {
			LCMFactory.newInstance();
			fail(factoryClass);
		} catch (LCMException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
