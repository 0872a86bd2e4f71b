/*
 * Base for the lifecycle wrappers. Each wrapper holds one registry object and the service that
 * made it. Name and description calls pass through the service's exception-wrapping helpers.
 * Equality and hashing use the object's key id, so two wrappers of the same registry object
 * compare equal.
 */
package com.synenia.lcm;

import static com.synenia.lcm.LCMRegistryServiceImpl.call;
import static com.synenia.lcm.LCMRegistryServiceImpl.run;

import com.synenia.lcmapi.LCMException;

import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * A lifecycle object kept in a registry object, equal to another kept in the same one.
 */
abstract class AbstractLCMObject {

	final RegistryObject ro;
	final LCMRegistryServiceImpl rs;

	AbstractLCMObject(RegistryObject ro, LCMRegistryServiceImpl rs) {
		this.ro = ro;
		this.rs = rs;
	}

	public InternationalString getDisplayName() throws LCMException {
		return call(ro::getName);
	}

	public InternationalString getDescription() throws LCMException {
		return call(ro::getDescription);
	}

	public void setDisplayName(InternationalString displayName) throws LCMException {
		run(() -> ro.setName(displayName));
	}

	public void setDescription(InternationalString description) throws LCMException {
		run(() -> ro.setDescription(description));
	}

	/**
	 * Asks the service for the key id. For an object with no key, this first creates a fresh key
	 * and records the object as unsaved, so even equals and hashCode can assign keys. Checked
	 * failures become IllegalStateException because equals and hashCode cannot throw them.
	 */
	String key() {
		try {
			return rs.ref(ro);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AbstractLCMObject && key().equals(((AbstractLCMObject) other).key());
	}

	@Override
	public int hashCode() {
		return key().hashCode();
	}
}
