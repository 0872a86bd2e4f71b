/* Stand-in for the policy engine's factory: one policy query manager per connection. */
package com.softwareag.synenia.policy;

import com.softwareag.synenia.policy.api.PolicyQueryManager;
import com.synenia.jaxr.SyneNiaConnection;

import java.util.Map;
import java.util.WeakHashMap;

public class PolicyManagerFactory {
	private static final Map<SyneNiaConnection, PolicyQueryManager> managers = new WeakHashMap<>();

	public static synchronized PolicyQueryManager getPolicyQueryManager(SyneNiaConnection connection) throws PolicyException {
		if (connection.isClosed()) {
			throw new PolicyException("The connection is closed.");
		}
		return managers.computeIfAbsent(connection, c -> new PolicyQueryManager());
	}
}
