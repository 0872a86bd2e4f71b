/*
 * Stand-in for SyneNia's registry service and the registry server behind it: an in-memory store of
 * saved objects, an object-type taxonomy and the predefined concepts that the LCM reads by key.
 */
package com.synenia.jaxr;

import com.synenia.jaxr.infomodel.SyneNiaConcept;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.CapabilityProfile;
import javax.xml.registry.DeclarativeQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.UnsupportedCapabilityException;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

public class SyneNiaRegistryService implements RegistryService {
	/** Object types, each with its super type. */
	private static final String[][] OBJECT_TYPES = { { "RegistryObject", null },
			{ "RegistryEntry", "RegistryObject" }, { "Concept", "RegistryObject" },
			{ "Organization", "RegistryObject" }, { "User", "RegistryObject" },
			{ "ClassificationScheme", "RegistryEntry" }, { "Service", "RegistryEntry" } };

	private final SyneNiaConnection connection;
	private final SyneNiaLifeCycleManager lifeCycleManager = new SyneNiaLifeCycleManager(this);
	private final SyneNiaQueryManager queryManager = new SyneNiaQueryManager(this);
	/** Saved objects by key id. */
	final Map<String, RegistryObject> objects = new LinkedHashMap<>();
	/** Object type concepts by type name. */
	final Map<String, Concept> objectTypes = new HashMap<>();

	SyneNiaRegistryService(SyneNiaConnection connection) throws JAXRException {
		this.connection = connection;
		ClassificationScheme types = predefine("ObjectType");
		for (String[] type : OBJECT_TYPES) {
			RegistryObject parent = type[1] == null ? types : objectTypes.get(type[1]);
			objectTypes.put(type[0], lifeCycleManager.createConcept(parent, type[0], type[0]));
		}
		for (Concept type : objectTypes.values()) {
			((SyneNiaConcept) type).setObjectType(objectTypes.get("Concept"));
		}
		lifeCycleManager.saveObjects(types.getDescendantConcepts());
		predefine("Activation State", "Active", "uddi:62410da4-ef68-11dc-a886-8d8e456028eb",
				"Inactive", "uddi:62410da4-ef68-11dc-a886-f5386022f3ac");
		predefine("Event Type", "Post-State Change", "uddi:0d2de5a8-7509-11dd-b203-cfc036a30b53");
	}

	/**
	 * Saves a scheme with the given name and concepts, each a name followed by its key.
	 */
	private ClassificationScheme predefine(String name, String... concepts) throws JAXRException {
		ClassificationScheme scheme = lifeCycleManager.createClassificationScheme(name, name);
		lifeCycleManager.saveObjects(List.of(scheme));
		for (int i = 0; i < concepts.length; i += 2) {
			Concept concept = lifeCycleManager.createConcept(scheme, concepts[i], concepts[i]);
			concept.setKey(lifeCycleManager.createKey(concepts[i + 1]));
			lifeCycleManager.saveObjects(List.of(concept));
		}
		return scheme;
	}

	public SyneNiaConnection getConnection() {
		return connection;
	}

	@Override
	public BusinessLifeCycleManager getBusinessLifeCycleManager() {
		return lifeCycleManager;
	}

	@Override
	public SyneNiaQueryManager getBusinessQueryManager() {
		return queryManager;
	}

	@Override
	public CapabilityProfile getCapabilityProfile() throws JAXRException {
		// This stub always throws here, whereas a JAXR provider's getCapabilityProfile, a level 0
		// method, returns the provider's capability profile.
		throw new UnsupportedCapabilityException();
	}

	@Override
	public DeclarativeQueryManager getDeclarativeQueryManager() throws JAXRException {
		throw new UnsupportedCapabilityException();
	}

	@Override
	public ClassificationScheme getDefaultPostalScheme() {
		return null;
	}

	@Override
	public BulkResponse getBulkResponse(String requestId) throws JAXRException {
		throw new UnsupportedCapabilityException();
	}

	@Override
	public String makeRegistrySpecificRequest(String request) throws JAXRException {
		throw new UnsupportedCapabilityException();
	}
}
