/* Stand-in for the policy engine's exception. */
package com.softwareag.synenia.policy;

public class PolicyException extends Exception {
	public PolicyException(String message) {
		super(message);
	}

	public PolicyException(Throwable cause) {
		super(cause);
	}
}
