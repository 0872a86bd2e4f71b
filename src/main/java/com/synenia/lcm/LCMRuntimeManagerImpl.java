/*
 * Queries the registry for lifecycle models and nodes, and moves registry objects between states.
 * A model is any saved classification scheme that carries a model-state slot. An object's current
 * state is read from those of its classifications whose concept belongs to such a model.
 * setLCState checks the requested state against the governing model, then either applies it
 * through putInState or parks it in the pending slot, where approveStateChange or
 * rejectStateChange resolve it later. New model versions are built through the admin manager and
 * linked by the version manager.
 */
package com.synenia.lcm;

import static com.synenia.lcm.LCMRegistryServiceImpl.NAMESPACE;
import static com.synenia.lcm.LCMRegistryServiceImpl.call;
import static com.synenia.lcm.LCMRegistryServiceImpl.run;
import static com.synenia.lcm.LCMRegistryServiceImpl.error;

import com.synenia.lcmapi.LCMException;
import com.synenia.lcmapi.LCMNode;
import com.synenia.lcmapi.LCMRuntimeManager;
import com.synenia.lcmapi.LCModel;
import com.synenia.lcmapi.LCModelState;
import com.synenia.lcmapi.LCRegistryObjectState;
import com.synenia.lcmapi.LCState;
import com.synenia.lcmapi.LCStateChangeStatus;
import com.synenia.resourceaccess.managers.ResourceAccessManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

/**
 * Finds the lifecycle models and functional nodes of one registry and moves its objects through
 * their states. An object's state is a classification with the state's concept; the state it
 * waits to be approved for is a slot on the object.
 */
public class LCMRuntimeManagerImpl implements LCMRuntimeManager {

	/**
	 * Holds the key id of one state concept; putInState and rejectStateChange remove it.
	 */
	static final String PENDING_STATE_SLOT_NAME = NAMESPACE + "pendingState";

	private final LCMRegistryServiceImpl rs;

	LCMRuntimeManagerImpl(LCMRegistryServiceImpl rs) {
		this.rs = rs;
	}

	/**
	 * A scheme counts as a model only when it is saved and carries a model-state slot, so a model
	 * fresh from createLCModel is not found by any query here until it is saved.
	 */
	private boolean isModel(RegistryObject ro) throws JAXRException {
		return ro instanceof ClassificationScheme && rs.isSaved(ro)
				&& ro.getSlot(LCModelImpl.MODEL_STATE_SLOT_NAME) != null;
	}

	@Override
	public Collection<LCModel> findAllModels() throws LCMException {
		List<LCModel> models = new ArrayList<>();
		// Scans every classification scheme in the registry and wraps those that pass isModel.
		for (Object ro : call(() -> rs.cqm.getRegistryObjects("ClassificationScheme").getCollection())) {
			if (call(() -> isModel((RegistryObject) ro))) {
				models.add(new LCModelImpl((ClassificationScheme) ro, rs));
			}
		}
		return models;
	}

	@Override
	public Collection<LCModel> findAllModels(ResourceAccessManager rao) throws LCMException {
		List<LCModel> models = new ArrayList<>();
		for (LCModel model : findAllModels()) {
			// Keeps only the models whose scheme the access manager lets the caller update.
			if (call(() -> rao.isUpdateAllowed(model.getModelClassificationScheme()))) {
				models.add(model);
			}
		}
		return models;
	}

	@Override
	public Collection<LCModel> findInactiveModels() throws LCMException {
		return findAllModels().stream().filter(LCModel::isInactive).collect(Collectors.toList());
	}

	@Override
	public LCModel findLCModel(String key) throws LCMException {
		return getLCModel(key);
	}

	@Override
	public LCModel getLCModel(String key) throws LCMException {
		// A key that finds nothing yields null, which fails the instanceof test in isModel, so the
		// result is null.
		RegistryObject ro = rs.cqm.getRegistryObject(key);
		return call(() -> isModel(ro)) ? new LCModelImpl((ClassificationScheme) ro, rs) : null;
	}

	/**
	 * @return the classifications of ro with concepts of the model's scheme, or of any saved
	 * model's scheme when model is null.
	 */
	private List<Classification> getStateClassifications(RegistryObject ro, LCModel model) throws LCMException {
		return call(() -> {
			List<Classification> found = new ArrayList<>();
			for (Object classification : ro.getClassifications()) {
				ClassificationScheme scheme = ((Classification) classification).getConcept().getClassificationScheme();
				// The scheme is compared by identity with the given model's scheme, so the model
				// must wrap the same scheme instance that the classification's concept returns.
				if (scheme != null && isModel(scheme) && (model == null || model.getModelClassificationScheme() == scheme)) {
					found.add((Classification) classification);
				}
			}
			return found;
		});
	}

	@Override
	public LCModel findLCModel(RegistryObject registryObject) throws LCMException {
		Set<LCModel> models = new HashSet<>();
		for (Classification classification : getStateClassifications(registryObject, null)) {
			models.add(new LCModelImpl(call(() -> classification.getConcept().getClassificationScheme()), rs));
		}
		// The set merges classifications from one scheme, since model equality is by key; states
		// from two different models raise an error carrying the object's key.
		if (models.size() > 1) {
			throw error("INMLFE0007", call(() -> rs.ref(registryObject)));
		}
		return models.isEmpty() ? null : models.iterator().next();
	}

	@Override
	public LCModel findLCModel(Concept type, Organization org) throws LCMException {
		List<LCModel> models = new ArrayList<>();
		for (LCModel model : findLCModels(List.of(type), Collections.singletonList(org))) {
			// isScopedTo compares the organization's key with the model's slot, so a global model
			// passes only when org is null.
			if (model.isActive() && ((LCModelImpl) model).isScopedTo(org)) {
				models.add(model);
			}
		}
		// Zero matches and several matches both give null.
		return models.size() == 1 ? models.get(0) : null;
	}

	@Override
	public Collection<LCModel> findLCModels(Collection<Concept> objectTypes, Collection<Organization> organizations)
			throws LCMException {
		List<LCModel> models = new ArrayList<>();
		for (LCModel model : findAllModels()) {
			// A global model qualifies for any organizations; otherwise at least one organization
			// must match its slot. With an empty organizations collection, only global models
			// remain.
			boolean scoped = model.isGlobal();
			for (Organization org : organizations) {
				scoped |= ((LCModelImpl) model).isScopedTo(org);
			}
			// The type must be among the model's enabled types; parent types are not considered
			// here.
			if (scoped && !Collections.disjoint(model.getEnabledTypes(), objectTypes)) {
				models.add(model);
			}
		}
		return models;
	}

	@Override
	public Collection<LCModel> findAllLCModels(Concept objectType, Organization organization) throws LCMException {
		return findLCModels(List.of(objectType), Collections.singletonList(organization));
	}

	/**
	 * The states of the model are the LCModelState values in order, each the next of the one
	 * before, the first initial.
	 */
	@Override
	public LCModel findLCMForLCM() throws LCMException {
		// Builds a new, unsaved model on each call rather than querying the registry. Its
		// organization carries the name that isLCMForLCM recognizes.
		LCModel model = rs.adminManager.createLCModel();
		model.setOrganization(call(() -> rs.blcm.createOrganization(LCModelImpl.LCM_FOR_LCM_ORGANIZATION)), false);
		LCState previous = null;
		for (LCModelState modelState : LCModelState.values()) {
			LCState state = rs.adminManager.createLCState();
			state.setName(modelState.name());
			model.addStates(List.of(state));
			// The first enum value becomes the initial state; each later one is added as the only
			// next state of its predecessor, giving a straight chain.
			if (previous == null) {
				model.setInitialState(state);
			} else {
				previous.addNextStates(List.of(state));
			}
			previous = state;
		}
		return model;
	}

	@Override
	public boolean isLCModel(ClassificationScheme cs) throws LCMException {
		return call(() -> isModel(cs));
	}

	/**
	 * @return the concepts of the registry's object type taxonomy.
	 */
	@Override
	public Collection<Concept> findAllTypesApplicableForLCM() throws LCMException {
		return call(() -> rs.cqm.findClassificationSchemeByName(null, "ObjectType").getDescendantConcepts());
	}

	@Override
	public Collection<LCMNode> findAllLCMNodes() throws LCMException {
		List<LCMNode> nodes = new ArrayList<>();
		for (Object entry : call(() -> rs.cqm.getRegistryObjects("RegistryEntry").getCollection())) {
			LCMNode node = getLCMNode((RegistryEntry) entry);
			if (node != null) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	@Override
	public LCMNode getLCMNode(String identifier) throws LCMException {
		// An identifier that finds nothing gives null, because getLCMNode rejects null through its
		// instanceof test.
		return getLCMNode(rs.cqm.getRegistryObject(identifier));
	}

	private LCMNode getLCMNode(RegistryObject ro) throws LCMException {
		// A registry entry counts as a node only if it has the configuration URL slot, which
		// createLCMNode always writes.
		return ro instanceof RegistryEntry && call(() -> ro.getSlot(LCMNode.CONFIGURATION_URL_SLOT_NAME)) != null
				? new LCMNodeImpl((RegistryEntry) ro, rs) : null;
	}

	/**
	 * The new version is a saved INACTIVE copy whose scheme and state concepts the version
	 * manager links to the ones they copy.
	 */
	@Override
	public LCModel getNewVersion(LCModel previousLCModel) throws LCMException {
		LCModel model = rs.adminManager.createLCModel();
		// Pairs each original with its new object, scheme first; the LinkedHashMap keeps that
		// order for the version links made at the end.
		Map<RegistryObject, RegistryObject> copies = new LinkedHashMap<>();
		copies.put(previousLCModel.getModelClassificationScheme(), model.getModelClassificationScheme());
		for (LCState state : previousLCModel.getStates()) {
			LCState copy = rs.adminManager.createLCState();
			model.addStates(List.of(copy));
			copies.put(state.getStateConcept(), copy.getStateConcept());
		}
		run(() -> {
			// First pass: map every original key id to its copy's key id, so slot values that
			// refer to the old scheme or states can be rewritten. For example, an initial-state
			// slot holding the old concept's key gets the new concept's key, while an organization
			// key not in the map is copied unchanged.
			Map<String, String> keys = new HashMap<>();
			for (Map.Entry<RegistryObject, RegistryObject> copy : copies.entrySet()) {
				keys.put(rs.ref(copy.getKey()), rs.ref(copy.getValue()));
			}
			for (Map.Entry<RegistryObject, RegistryObject> copy : copies.entrySet()) {
				copy.getValue().setName(copy.getKey().getName());
				copy.getValue().setDescription(copy.getKey().getDescription());
				// Every slot of the original is copied, including the model-state slot and each
				// state's own slots, with any mapped keys replaced.
				for (Object slot : copy.getKey().getSlots()) {
					List<String> values = new ArrayList<>();
					for (Object value : ((Slot) slot).getValues()) {
						values.add(keys.getOrDefault(value, (String) value));
					}
					rs.setValues(copy.getValue(), ((Slot) slot).getName(), values);
				}
			}
		});
		// The copied model-state slot holds the old model's state, so it is set back to INACTIVE,
		// which also gives the new scheme the Inactive classification.
		model.setModelState(LCModelState.INACTIVE);
		rs.adminManager.saveLCModel(model);
		for (Map.Entry<RegistryObject, RegistryObject> copy : copies.entrySet()) {
			// Each original is linked to its copy in turn, after the new model has been saved.
			run(() -> rs.versionManager.createVersion(copy.getKey(), copy.getValue()));
		}
		return model;
	}

	@Override
	public Map<Concept, LCModel> getApplicableLCModels(Collection<Concept> objectTypes, Organization organization)
			throws LCMException {
		return getApplicableLCModels(objectTypes, organization, false);
	}

	/**
	 * The best model of a type is its ACTIVE model of the organization, else its ACTIVE global
	 * model; a super type's INACTIVE models follow its ACTIVE ones.
	 */
	@Override
	public Map<Concept, LCModel> getApplicableLCModels(Collection<Concept> objectTypes, Organization organization,
			boolean checkForInactiveSuperType) throws LCMException {
		// The LinkedHashMap keeps the input type order; a type with no model is left out of the
		// map rather than mapped to null.
		Map<Concept, LCModel> applicable = new LinkedHashMap<>();
		for (Concept type : objectTypes) {
			LCModel model = getBestModel(type, organization, false);
			Concept superType = call(type::getParentConcept);
			// Only when the type has no ACTIVE model and the flag is set does the search climb to
			// parent types, now accepting INACTIVE models too. It stops at the first ancestor with
			// any match, and the result is still keyed by the original type.
			while (model == null && checkForInactiveSuperType && superType != null) {
				model = getBestModel(superType, organization, true);
				superType = call(superType::getParentConcept);
			}
			if (model != null) {
				applicable.put(type, model);
			}
		}
		return applicable;
	}

	private LCModel getBestModel(Concept type, Organization organization, boolean inactiveToo) throws LCMException {
		Collection<LCModel> models = findAllLCModels(type, organization);
		// Model state is preferred first (ACTIVE before INACTIVE), then organization-scoped before
		// global. For example, with an INACTIVE scoped model and an ACTIVE global one, the ACTIVE
		// global one wins even when inactiveToo is set.
		for (LCModelState modelState : inactiveToo ? List.of(LCModelState.ACTIVE, LCModelState.INACTIVE)
				: List.of(LCModelState.ACTIVE)) {
			for (boolean global : new boolean[] { false, true }) {
				for (LCModel model : models) {
					if (((LCModelImpl) model).getModelState() == modelState && model.isGlobal() == global) {
						return model;
					}
				}
			}
		}
		return null;
	}

	@Override
	public LCRegistryObjectState getLCState(RegistryObject ro) throws LCMException {
		List<Classification> classifications = getStateClassifications(ro, null);
		// When several state classifications match, the concept of the first one is taken.
		return classifications.isEmpty() ? null
				: new LCRegistryObjectStateImpl(call(classifications.get(0)::getConcept), ro, rs);
	}

	LCState getPendingState(RegistryObject ro) throws LCMException {
		return LCStateImpl.state(ro, PENDING_STATE_SLOT_NAME, rs);
	}

	/**
	 * The model governing ro is the model of its state, else the ACTIVE model applicable to its
	 * type and organization. The state must be in that model and be the initial state, or a next
	 * state of ro's state. A state whose transition the user is not allowed becomes pending.
	 */
	@Override
	public LCStateChangeStatus setLCState(RegistryObject ro, LCState state) throws LCMException {
		LCModel model = findLCModel(ro);
		if (model == null) {
			// An object with no state falls back to the model applicable to its type and
			// submitting organization, ACTIVE only, since the inactive super-type search is off.
			Concept type = call(ro::getObjectType);
			model = getApplicableLCModels(List.of(type), call(ro::getSubmittingOrganization)).get(type);
		}
		LCRegistryObjectState current = getLCState(ro);
		// A change is rejected when no model governs, the state is not in that model, or the step
		// is not allowed. An object with no state may only enter the initial state; otherwise the
		// target must be among its current state's next states.
		if (model == null || !model.getStates().contains(state)
				|| !(current == null ? state.equals(model.getInitialState()) : current.getNextStates().contains(state))) {
			return LCStateChangeStatus.REJECTED;
		}
		// A disallowed transition is not applied. Instead, the target concept's key is written to
		// the pending slot, replacing any earlier pending state, and the object is saved.
		if (!state.isTransitionAllowed()) {
			run(() -> {
				rs.setValues(ro, PENDING_STATE_SLOT_NAME, List.of(rs.ref(state.getStateConcept())));
				rs.save(List.of(ro));
			});
			return LCStateChangeStatus.PENDING;
		}
		putInState(ro, state);
		return LCStateChangeStatus.OK;
	}

	/**
	 * Classifies ro with the state's concept in place of its state and saves it.
	 */
	void putInState(RegistryObject ro, LCState state) throws LCMException {
		// State classifications of every saved model are removed, not only those of the target's
		// model, so afterwards the new state is the object's only model state.
		List<Classification> classifications = getStateClassifications(ro, null);
		run(() -> {
			ro.removeClassifications(classifications);
			ro.addClassification(rs.blcm.createClassification(state.getStateConcept()));
			ro.removeSlot(PENDING_STATE_SLOT_NAME);
			rs.save(List.of(ro));
		});
	}

	/**
	 * Takes the states of the model off ro and saves it.
	 */
	void removeStates(RegistryObject ro, LCModel model) throws LCMException {
		run(() -> {
			ro.removeClassifications(getStateClassifications(ro, model));
			rs.save(List.of(ro));
		});
	}

	/**
	 * @return the saved objects in the states of the model.
	 */
	List<RegistryObject> findObjectsInStates(LCModel model) throws LCMException {
		List<RegistryObject> found = new ArrayList<>();
		// Scans all registry objects. Only classifications of this model's scheme count, and only
		// while that scheme is a saved model.
		for (Object ro : call(() -> rs.cqm.getRegistryObjects("RegistryObject").getCollection())) {
			if (!getStateClassifications((RegistryObject) ro, model).isEmpty()) {
				found.add((RegistryObject) ro);
			}
		}
		return found;
	}

	@Override
	public void approveStateChange(RegistryObject ro) throws LCMException {
		LCState pending = getPendingState(ro);
		if (pending == null) {
			throw error("INMLFE0008", call(() -> rs.ref(ro)));
		}
		// Approval needs a pending state whose transition is now allowed; a missing pending state
		// and a still-disallowed transition raise different errors, both carrying the object's
		// key.
		if (!pending.isTransitionAllowed()) {
			throw error("INMLFE0009", call(() -> rs.ref(ro)), pending.getName());
		}
		putInState(ro, pending);
	}

	@Override
	public void rejectStateChange(RegistryObject ro) throws LCMException {
		// Rejects whatever is pending; when nothing is pending, the overload below raises the
		// missing-pending error.
		rejectStateChange(ro, getPendingState(ro));
	}

	@Override
	public void rejectStateChange(RegistryObject ro, LCState state) throws LCMException {
		LCState pending = getPendingState(ro);
		if (pending == null) {
			throw error("INMLFE0008", call(() -> rs.ref(ro)));
		}
		// The state to reject must equal the pending one by key; a null state always fails this
		// check, since pending is non-null here.
		if (!pending.equals(state)) {
			throw error("INMLFE0010", call(() -> rs.ref(ro)), state == null ? null : state.getName());
		}
		run(() -> {
			ro.removeSlot(PENDING_STATE_SLOT_NAME);
			rs.save(List.of(ro));
		});
	}

	@Override
	public Collection<RegistryObject> getLcmRelatedExportObjects(RegistryObject ro) throws LCMException {
		LCModel model = findLCModel(ro);
		// An object with no model state gives an empty list; otherwise the model's scheme and
		// state concepts are returned for export alongside ro.
		return model == null ? new ArrayList<>() : rs.adminManager.getModelObjects(model);
	}

	@Override
	public void setInitialLCState(Collection<RegistryObject> registryObjects, LCState lifeCycleState)
			throws LCMException {
		for (RegistryObject ro : registryObjects) {
			// Applies the state directly, with none of the model, transition or pending checks
			// that setLCState performs.
			putInState(ro, lifeCycleState);
		}
	}

	@Override
	public Collection<String> getLCMNodeURLsForImport(RegistryObject ro) throws LCMException {
		List<String> urls = new ArrayList<>();
		// Compares raw key ids in each node's registry-types slot with the object type's key, so
		// the type concept itself need not be resolvable.
		String type = call(() -> rs.ref(ro.getObjectType()));
		for (LCMNode node : findAllLCMNodes()) {
			if (call(() -> rs.values(node.getNodeRegistryEntry(), LCMNodeImpl.REGISTRY_TYPES_SLOT_NAME)).contains(type)) {
				urls.add(node.getConfigurationUrl());
			}
		}
		return urls;
	}

	/**
	 * @return one status for each object, in the order of the objects.
	 */
	@Override
	public Collection<LCStateChangeStatus> setLCState(Collection<RegistryObject> registryObjects, LCState newLCState)
			throws LCMException {
		List<LCStateChangeStatus> statuses = new ArrayList<>();
		for (RegistryObject ro : registryObjects) {
			// Each object is checked on its own; a rejection does not stop the rest.
			statuses.add(setLCState(ro, newLCState));
		}
		return statuses;
	}

	@Override
	public void setLCStateEx(RegistryObject ro, LCState newLCState) throws LCMException {
		// The status is discarded, so the caller gets no signal whether the change was rejected or
		// left pending.
		setLCState(ro, newLCState);
	}
}
