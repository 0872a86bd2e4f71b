/* Stand-in for SyneNia's JAXR connection: it opens its own in-memory registry and acts as one user. */
package com.synenia.jaxr;

import java.util.Set;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.User;

public class SyneNiaConnection implements Connection {
	private final SyneNiaRegistryService registryService;
	private final User user;
	private boolean closed;
	private boolean synchronous = true;
	private Set credentials;

	public SyneNiaConnection() throws JAXRException {
		registryService = new SyneNiaRegistryService(this);
		user = registryService.getBusinessLifeCycleManager().createUser();
	}

	@Override
	public SyneNiaRegistryService getRegistryService() throws JAXRException {
		return registryService;
	}

	/**
	 * @return the registry user that this connection acts as.
	 */
	public User getUser() {
		return user;
	}

	@Override
	public void close() {
		closed = true;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public boolean isSynchronous() {
		return synchronous;
	}

	@Override
	public void setSynchronous(boolean sync) {
		synchronous = sync;
	}

	@Override
	public void setCredentials(Set credentials) {
		this.credentials = credentials;
	}

	@Override
	public Set getCredentials() {
		return credentials;
	}
}
