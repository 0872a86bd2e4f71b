/* Stand-in for SyneNia's version manager: version links between saved objects of one registry. */
package com.synenia.registry.versionmanagementservices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.QueryManager;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.RegistryObject;

public class VersionManager {
	private final QueryManager queryManager;
	/** Links, each the older and the newer version's key. */
	private final List<String[]> links = new ArrayList<>();

	VersionManager(RegistryService registryService) {
		try {
			queryManager = registryService.getBusinessQueryManager();
		} catch (JAXRException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Links newerVersion to olderVersion as its next version.
	 */
	public synchronized void createVersion(RegistryObject olderVersion, RegistryObject newerVersion)
			throws VersionException {
		try {
			links.add(new String[] { olderVersion.getKey().getId(), newerVersion.getKey().getId() });
		} catch (JAXRException e) {
			throw new VersionException(e);
		}
	}

	/**
	 * @return every older version of ro, nearest first, that has a classification with the
	 * concept of each of the given classifications (all when null).
	 */
	public List<RegistryObject> getOlderVersionObjects(RegistryObject ro, Collection<Classification> classifications)
			throws VersionException {
		return versions(ro, classifications, 1, 0);
	}

	/**
	 * @return every newer version of ro, nearest first, filtered as getOlderVersionObjects.
	 */
	public List<RegistryObject> getNewerVersionObjects(RegistryObject ro, Collection<Classification> classifications)
			throws VersionException {
		return versions(ro, classifications, 0, 1);
	}

	private synchronized List<RegistryObject> versions(RegistryObject ro, Collection<Classification> classifications,
			int from, int to) throws VersionException {
		try {
			List<String> keys = new ArrayList<>(List.of(ro.getKey().getId()));
			for (int i = 0; i < keys.size(); i++) {
				for (String[] link : links) {
					if (link[from].equals(keys.get(i)) && !keys.contains(link[to])) {
						keys.add(link[to]);
					}
				}
			}
			List<RegistryObject> found = new ArrayList<>();
			for (String key : keys.subList(1, keys.size())) {
				RegistryObject version = queryManager.getRegistryObject(key);
				if (version != null && classifiedWithAll(version, classifications)) {
					found.add(version);
				}
			}
			return found;
		} catch (JAXRException e) {
			throw new VersionException(e);
		}
	}

	private static boolean classifiedWithAll(RegistryObject ro, Collection<Classification> classifications)
			throws JAXRException {
		for (Classification wanted : classifications == null ? List.<Classification> of() : classifications) {
			boolean found = false;
			for (Object c : ro.getClassifications()) {
				found |= ((Classification) c).getConcept().getKey().getId().equals(wanted.getConcept().getKey().getId());
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}
}
