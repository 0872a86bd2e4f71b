/* Stand-in for a policy of the policy engine: actions run on an event type in a state for objects. */
package com.softwareag.synenia.policy.api;

import java.util.Collection;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

public class Policy {
	private final Collection<RegistryObject> objects;
	private final Concept eventType;
	private final Concept state;
	private final List<PolicyActionInstance> actionInstances;

	public Policy(Collection<RegistryObject> objects, Concept eventType, Concept state,
			List<PolicyActionInstance> actionInstances) {
		this.objects = objects;
		this.eventType = eventType;
		this.state = state;
		this.actionInstances = actionInstances;
	}

	public List<PolicyActionInstance> getActionInstances() {
		return actionInstances;
	}

	boolean appliesTo(RegistryObject ro, Concept eventType, Concept state) throws JAXRException {
		boolean scoped = false;
		for (RegistryObject object : objects) {
			scoped |= sameKey(object, ro);
		}
		return scoped && sameKey(this.eventType, eventType) && sameKey(this.state, state);
	}

	private static boolean sameKey(RegistryObject a, RegistryObject b) throws JAXRException {
		return a.getKey().getId().equals(b.getKey().getId());
	}
}
