/* Stand-in for the policy engine's query manager: it finds the policies registered with it. */
package com.softwareag.synenia.policy.api;

import com.softwareag.synenia.policy.PolicyException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

public class PolicyQueryManager {
	private final List<Policy> policies = new ArrayList<>();

	public synchronized void registerPolicy(Policy policy) {
		policies.add(policy);
	}

	/**
	 * @return the registered policies that apply to ro on that event type in that state.
	 */
	public synchronized List<Policy> findPolicies(RegistryObject ro, Concept eventType, Concept state)
			throws PolicyException {
		try {
			List<Policy> found = new ArrayList<>();
			for (Policy policy : policies) {
				if (policy.appliesTo(ro, eventType, state)) {
					found.add(policy);
				}
			}
			return found;
		} catch (JAXRException e) {
			throw new PolicyException(e);
		}
	}
}
