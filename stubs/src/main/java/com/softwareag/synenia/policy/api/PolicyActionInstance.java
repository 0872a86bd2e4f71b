/* Stand-in for an action of a policy: its action template and its parameters. */
package com.softwareag.synenia.policy.api;

import javax.xml.registry.infomodel.RegistryObject;

public class PolicyActionInstance {
	private final RegistryObject actionTemplate;
	private final PolicyParameter[] parameters;

	public PolicyActionInstance(RegistryObject actionTemplate, PolicyParameter... parameters) {
		this.actionTemplate = actionTemplate;
		this.parameters = parameters;
	}

	public RegistryObject getActionTemplate() {
		return actionTemplate;
	}

	/**
	 * @return the parameter with that name, or null.
	 */
	public PolicyParameter getParameter(String name) {
		for (PolicyParameter parameter : parameters) {
			if (parameter.getName().equals(name)) {
				return parameter;
			}
		}
		return null;
	}
}
