/*
 * Creates the LCM registry service for a JAXR connection, which must be a SyneNiaConnection. Any
 * other connection fails the cast with an unchecked exception, and registry errors in the
 * constructor surface as LCMException.
 */
package com.synenia.lcm;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.lcmapi.LCMException;
import com.synenia.lcmapi.LCMFactory;
import com.synenia.lcmapi.LCMRegistryService;

import javax.xml.registry.Connection;

/**
 * The SyneNia implementation of the LifeCycle Model Framework object factory.
 */
public class LCMFactoryImpl extends LCMFactory {

	@Override
	public LCMRegistryService createLCMRegistryService(Connection connection) throws LCMException {
		return LCMRegistryServiceImpl.call(() -> new LCMRegistryServiceImpl((SyneNiaConnection) connection));
	}
}
