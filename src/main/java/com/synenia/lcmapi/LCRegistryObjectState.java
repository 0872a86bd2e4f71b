package com.synenia.lcmapi;

/**
 * LifecycleModel State of a RegistryObject. 
 */


public interface LCRegistryObjectState extends LCState {

	/**
	 * Returns the state for which approval of state change is requested.
	 * @return The state for which approval of state change is requested
	 */
	public LCState getPendingState() throws LCMException;
	
	/**
	 * Indicates the state has been requested, but the actual state transition has
     * <em>not</em> been approved.
	 * @return true if state change is pending, false otherwise
	 */
	public boolean isPendingStateChange() throws LCMException;

}
