/* Stand-in for a parameter of a policy action whose value is a registry object. */
package com.softwareag.synenia.policy.api;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

public class PolicyParameter {
	private final String name;
	private final SyneNiaRegistryObject value;

	public PolicyParameter(String name, SyneNiaRegistryObject value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public SyneNiaRegistryObject getValueAsRegistryObject() {
		return value;
	}
}
