package com.synenia.lcmapi;

/**
 * A LCMRegistryService is a factory for LCM services.
 *
 */
public interface LCMRegistryService {
	/**
	 * Gets the LCM runtime service.
	 * 
	 * @return the LCM runtime service.
	 * @throws LCMException when error occurs.
	 */
	LCMRuntimeManager getLCMRuntimeManager() throws LCMException;
	
	/**
	 * Gets the LCM administration manager.
	 * 
	 * @return the LCM administration manager.
	 * @throws LCMException when error occurs.
	 */
	LCMAdminManager getLCMAdminManager() throws LCMException;
}
