package com.synenia.lcm;

import com.synenia.lcmapi.LCMException;
import com.synenia.lcmapi.LCRegistryObjectState;
import com.synenia.lcmapi.LCState;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * The state of a registry object, with the state it waits to be approved for, if any.
 */
public class LCRegistryObjectStateImpl extends LCStateImpl implements LCRegistryObjectState {

	private final RegistryObject registryObject;

	LCRegistryObjectStateImpl(Concept concept, RegistryObject registryObject, LCMRegistryServiceImpl rs) {
		super(concept, rs);
		this.registryObject = registryObject;
	}

	@Override
	public LCState getPendingState() throws LCMException {
		return rs.runtimeManager.getPendingState(registryObject);
	}

	@Override
	public boolean isPendingStateChange() throws LCMException {
		return getPendingState() != null;
	}
}
