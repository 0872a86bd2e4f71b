/* Stand-in for SyneNia's JAXR accessor: it hands the connection on to the version manager. */
package com.synenia.jaxr;

public class JAXRAccessor {
	private final SyneNiaConnection connection;

	public JAXRAccessor(SyneNiaConnection connection) {
		this.connection = connection;
	}

	public SyneNiaConnection getConnection() {
		return connection;
	}
}
