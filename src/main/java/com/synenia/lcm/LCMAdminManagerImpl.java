/*
 * Builds and persists the registry objects behind lifecycle models, states and nodes. New schemes,
 * concepts and entries get keys at once from the service, so slots on other objects can point to
 * them before any save. Save and delete act on a model's scheme together with its state concepts,
 * as collected by getModelObjects. With the update flag, these calls also reach into the runtime
 * manager to set or clear states on classified objects.
 */
package com.synenia.lcm;

import static com.synenia.lcm.LCMRegistryServiceImpl.call;
import static com.synenia.lcm.LCMRegistryServiceImpl.run;

import com.synenia.lcmapi.LCMAdminManager;
import com.synenia.lcmapi.LCMException;
import com.synenia.lcmapi.LCMNode;
import com.synenia.lcmapi.LCModel;
import com.synenia.lcmapi.LCModelState;
import com.synenia.lcmapi.LCState;

import java.util.ArrayList;
import java.util.List;

import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Creates, saves and deletes the lifecycle models and functional nodes of one registry.
 */
public class LCMAdminManagerImpl implements LCMAdminManager {

	private final LCMRegistryServiceImpl rs;

	LCMAdminManagerImpl(LCMRegistryServiceImpl rs) {
		this.rs = rs;
	}

	@Override
	public LCModel createLCModel() throws LCMException {
		ClassificationScheme scheme = call(() -> rs.blcm.createClassificationScheme("", ""));
		// ref gives the new scheme a key and registers it as unsaved, so find can resolve the key
		// before the first save.
		call(() -> rs.ref(scheme));
		LCModel model = new LCModelImpl(scheme, rs);
		// Setting INACTIVE writes the model-state slot that isModel requires, and classifies the
		// scheme with the Inactive concept; no validation runs for this state.
		model.setModelState(LCModelState.INACTIVE);
		return model;
	}

	@Override
	public LCModel createVersion(LCModel newLCModel) throws LCMException {
		return rs.runtimeManager.getNewVersion(newLCModel);
	}

	@Override
	public LCState createLCState() throws LCMException {
		// The concept starts with no parent scheme; addStates on a model later makes it a child of
		// that model's scheme.
		Concept concept = call(() -> rs.blcm.createConcept(null, "", ""));
		call(() -> rs.ref(concept));
		return new LCStateImpl(concept, rs);
	}

	@Override
	public void saveLCModel(LCModel lcModel) throws LCMException {
		saveLCModel(lcModel, false);
	}

	/**
	 * With updateRegistryObjects, an ACTIVE model puts the objects of its enabled types in its
	 * scope that have no state into its initial state.
	 */
	@Override
	public void saveLCModel(LCModel lcModel, boolean updateRegistryObjects) throws LCMException {
		// The model is saved before the initial-state pass because getLCState only recognizes
		// state classifications whose scheme is a saved model.
		run(() -> rs.save(getModelObjects(lcModel)));
		if (updateRegistryObjects && lcModel.isActive()) {
			((LCModelImpl) lcModel).putInInitialState(lcModel.getEnabledTypes());
		}
	}

	@Override
	public void deleteLCModel(LCModel lcModel) throws LCMException {
		deleteLCModel(lcModel, false);
	}

	/**
	 * With updateRegistryObjects, the model's states are taken off the objects too.
	 */
	@Override
	public void deleteLCModel(LCModel lcModel, boolean updateRegistryObjects) throws LCMException {
		if (updateRegistryObjects) {
			// States are taken off objects before the model objects are deleted, since
			// findObjectsInStates only matches classifications whose scheme is still a saved
			// model.
			for (RegistryObject ro : rs.runtimeManager.findObjectsInStates(lcModel)) {
				rs.runtimeManager.removeStates(ro, lcModel);
			}
		}
		run(() -> rs.delete(getModelObjects(lcModel)));
	}

	/**
	 * @return the scheme of the model and the concepts of its states.
	 */
	List<RegistryObject> getModelObjects(LCModel lcModel) throws LCMException {
		// The scheme comes first, followed by one concept per state, in the order getStates
		// returns them.
		List<RegistryObject> objects = new ArrayList<>();
		objects.add(lcModel.getModelClassificationScheme());
		for (LCState state : lcModel.getStates()) {
			objects.add(state.getStateConcept());
		}
		return objects;
	}

	@Override
	public LCMNode createLCMNode() throws LCMException {
		return call(() -> {
			RegistryEntry entry = (RegistryEntry) rs.blcm.createObject(LifeCycleManager.REGISTRY_ENTRY);
			rs.ref(entry);
			// The empty configuration URL slot is what the runtime manager's getLCMNode tests for
			// to recognize a node, so it is written even before a URL is set.
			rs.setValues(entry, LCMNode.CONFIGURATION_URL_SLOT_NAME, List.of());
			return new LCMNodeImpl(entry, rs);
		});
	}

	@Override
	public void saveLCMNode(LCMNode node) throws LCMException {
		// Only the entry is saved; slot changes made through the node since the last save are
		// persisted here.
		run(() -> rs.save(List.of(node.getNodeRegistryEntry())));
	}

	@Override
	public void deleteLCMNode(LCMNode node) throws LCMException {
		run(() -> rs.delete(List.of(node.getNodeRegistryEntry())));
	}
}
