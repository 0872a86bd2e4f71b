/*
 * Exposes a functional node's configuration URL and registry types by reading and writing slots of
 * its registry entry through the service's slot helpers. All changes stay on the entry in memory
 * until the admin manager saves it.
 */
package com.synenia.lcm;

import static com.synenia.lcm.LCMRegistryServiceImpl.call;
import static com.synenia.lcm.LCMRegistryServiceImpl.run;

import com.synenia.lcmapi.LCMException;
import com.synenia.lcmapi.LCMNode;

import java.util.Collection;
import java.util.Collections;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryEntry;

/**
 * A functional node, kept as a registry entry whose slots hold its configuration URL and the
 * keys of its registry object types.
 */
public class LCMNodeImpl extends AbstractLCMObject implements LCMNode {

	/**
	 * Holds the key ids of type concepts. getRegistryTypes resolves them and drops keys that find
	 * no object, while getLCMNodeURLsForImport compares the raw ids.
	 */
	static final String REGISTRY_TYPES_SLOT_NAME = LCMRegistryServiceImpl.NAMESPACE + "registryTypes";

	LCMNodeImpl(RegistryEntry entry, LCMRegistryServiceImpl rs) {
		super(entry, rs);
	}

	@Override
	public Collection<Concept> getRegistryTypes() throws LCMException {
		return call(() -> rs.refs(ro, REGISTRY_TYPES_SLOT_NAME));
	}

	@Override
	public String getConfigurationUrl() throws LCMException {
		return call(() -> rs.value(ro, CONFIGURATION_URL_SLOT_NAME));
	}

	@Override
	public void setConfigurationUrl(String configurationUrl) throws LCMException {
		// The slot is replaced as a whole, so the node keeps a single URL value.
		run(() -> rs.setValues(ro, CONFIGURATION_URL_SLOT_NAME, Collections.singletonList(configurationUrl)));
	}

	@Override
	public void addRegistryTypes(Collection<Concept> types) throws LCMException {
		run(() -> {
			for (Concept type : types) {
				// addRef skips a type whose key is already listed, so no duplicates are stored; it
				// also gives an unkeyed concept a key.
				rs.addRef(ro, REGISTRY_TYPES_SLOT_NAME, type);
			}
		});
	}

	@Override
	public void removeRegistryType(String typeId) throws LCMException {
		// The boolean telling whether the key was present is discarded, and the slot is rewritten
		// either way.
		call(() -> rs.removeRef(ro, REGISTRY_TYPES_SLOT_NAME, typeId));
	}

	@Override
	public RegistryEntry getNodeRegistryEntry() {
		return (RegistryEntry) ro;
	}
}
