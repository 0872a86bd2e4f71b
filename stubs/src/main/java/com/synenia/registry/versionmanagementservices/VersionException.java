/* Stand-in for SyneNia's version management exception. */
package com.synenia.registry.versionmanagementservices;

public class VersionException extends Exception {
	public VersionException(Throwable cause) {
		super(cause);
	}
}
