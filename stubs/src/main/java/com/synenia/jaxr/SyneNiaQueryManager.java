/* Stand-in for SyneNia's query manager: it reads the in-memory registry. */
package com.synenia.jaxr;

import com.sun.xml.registry.uddi.BusinessQueryManagerImpl;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

public class SyneNiaQueryManager extends BusinessQueryManagerImpl {
	private final SyneNiaRegistryService registry;

	SyneNiaQueryManager(SyneNiaRegistryService registry) {
		this.registry = registry;
	}

	@Override
	public RegistryService getRegistryService() {
		return registry;
	}

	/**
	 * @return the saved object with that key, or null.
	 */
	@Override
	public RegistryObject getRegistryObject(String id) {
		return registry.objects.get(id);
	}

	/**
	 * @param objectType a name of the JAXR info model, such as "ClassificationScheme".
	 * @return the saved objects of that interface.
	 */
	@Override
	public BulkResponse getRegistryObjects(String objectType) throws JAXRException {
		try {
			Class<?> type = Class.forName("javax.xml.registry.infomodel." + objectType);
			List<RegistryObject> found = new ArrayList<>();
			for (RegistryObject ro : registry.objects.values()) {
				if (type.isInstance(ro)) {
					found.add(ro);
				}
			}
			return SyneNiaLifeCycleManager.response(found);
		} catch (ClassNotFoundException e) {
			throw new JAXRException(objectType, e);
		}
	}

	/**
	 * @return the saved objects whose object type is the given concept.
	 */
	public List<RegistryObject> findObjectsByType(Concept type) throws JAXRException {
		List<RegistryObject> found = new ArrayList<>();
		for (RegistryObject ro : registry.objects.values()) {
			if (ro instanceof SyneNiaRegistryObject && ro.getObjectType() != null
					&& ro.getObjectType().getKey().getId().equals(type.getKey().getId())) {
				found.add(ro);
			}
		}
		return found;
	}

	/**
	 * @return the saved scheme named exactly namePattern, or null.
	 */
	@Override
	public ClassificationScheme findClassificationSchemeByName(Collection findQualifiers, String namePattern)
			throws JAXRException {
		for (Object scheme : getRegistryObjects("ClassificationScheme").getCollection()) {
			if (namePattern.equals(((ClassificationScheme) scheme).getName().getValue())) {
				return (ClassificationScheme) scheme;
			}
		}
		return null;
	}
}
