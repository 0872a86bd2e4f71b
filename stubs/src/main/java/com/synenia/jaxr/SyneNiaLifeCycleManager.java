/*
 * Stand-in for SyneNia's life cycle manager: jaxr-impl's in-memory objects, saved into and deleted
 * from the in-memory registry; concepts and services are created typed.
 */
package com.synenia.jaxr;

import com.sun.xml.registry.common.BulkResponseImpl;
import com.sun.xml.registry.uddi.BusinessLifeCycleManagerImpl;
import com.sun.xml.registry.uddi.infomodel.RegistryEntryImpl;
import com.synenia.jaxr.infomodel.SyneNiaConcept;
import com.synenia.jaxr.infomodel.SyneNiaService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

public class SyneNiaLifeCycleManager extends BusinessLifeCycleManagerImpl {
	private final SyneNiaRegistryService registry;

	SyneNiaLifeCycleManager(SyneNiaRegistryService registry) {
		this.registry = registry;
	}

	@Override
	public RegistryService getRegistryService() {
		return registry;
	}

	@Override
	public Object createObject(String interfaceName) throws JAXRException {
		if (!LifeCycleManager.REGISTRY_ENTRY.equals(interfaceName)) {
			return super.createObject(interfaceName);
		}
		RegistryEntryImpl entry = new RegistryEntryImpl();
		entry.setLifeCycleManager(this);
		return entry;
	}

	@Override
	public Concept createConcept(RegistryObject parent, String name, String value) throws JAXRException {
		SyneNiaConcept concept = new SyneNiaConcept(parent, name, value);
		concept.setLifeCycleManager(this);
		concept.setObjectType(registry.objectTypes.get(LifeCycleManager.CONCEPT));
		return concept;
	}

	@Override
	public Concept createConcept(RegistryObject parent, InternationalString name, String value) throws JAXRException {
		Concept concept = createConcept(parent, "", value);
		concept.setName(name);
		return concept;
	}

	@Override
	public Service createService(String name) throws JAXRException {
		return createService(createInternationalString(name));
	}

	@Override
	public Service createService(InternationalString name) throws JAXRException {
		SyneNiaService service = new SyneNiaService();
		service.setName(name);
		service.setLifeCycleManager(this);
		service.setObjectType(registry.objectTypes.get(LifeCycleManager.SERVICE));
		return service;
	}

	/**
	 * Stores the objects, handing out a key to each that has none.
	 */
	@Override
	public BulkResponse saveObjects(Collection objects) throws JAXRException {
		List<Key> keys = new ArrayList<>();
		for (Object object : objects) {
			RegistryObject ro = (RegistryObject) object;
			if (ro.getKey() == null) {
				ro.setKey(createKey("uddi:" + UUID.randomUUID()));
			}
			registry.objects.put(ro.getKey().getId(), ro);
			keys.add(ro.getKey());
		}
		return response(keys);
	}

	/**
	 * Removes the objects with the given keys.
	 */
	@Override
	public BulkResponse deleteObjects(Collection keys) throws JAXRException {
		for (Object key : keys) {
			registry.objects.remove(((Key) key).getId());
		}
		return response(keys);
	}

	static BulkResponse response(Collection collection) {
		BulkResponseImpl response = new BulkResponseImpl();
		response.setCollection(collection);
		return response;
	}
}
