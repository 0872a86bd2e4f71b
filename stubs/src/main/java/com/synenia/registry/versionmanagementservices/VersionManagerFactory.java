/* Stand-in for SyneNia's version manager factory: one version manager per registry. */
package com.synenia.registry.versionmanagementservices;

import com.synenia.jaxr.JAXRAccessor;

import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;

public class VersionManagerFactory {
	private static final Map<RegistryService, VersionManager> managers = new WeakHashMap<>();

	public static synchronized VersionManager getInstance(JAXRAccessor accessor) throws JAXRException {
		return managers.computeIfAbsent(accessor.getConnection().getRegistryService(), VersionManager::new);
	}
}
