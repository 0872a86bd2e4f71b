/* Stand-in for SyneNia's resource access manager: the objects that its caller lets be updated. */
package com.synenia.resourceaccess.managers;

import java.util.HashSet;
import java.util.Set;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

public class ResourceAccessManager {
	private final Set<String> updatable = new HashSet<>();

	public void grantUpdate(RegistryObject ro) throws JAXRException {
		updatable.add(ro.getKey().getId());
	}

	public boolean isUpdateAllowed(RegistryObject ro) throws JAXRException {
		return updatable.contains(ro.getKey().getId());
	}
}
