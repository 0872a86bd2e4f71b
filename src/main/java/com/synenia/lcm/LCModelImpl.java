/*
 * Reads and changes a lifecycle model stored on a classification scheme, whose slots hold key ids
 * that the service's helpers resolve. Changes stay in memory on the scheme until the admin manager
 * saves it, except where other objects are saved along the way. Activation supersedes and saves
 * the previous version. Enabling a type detaches it from other inactive models and saves them. The
 * update flags push state changes onto classified registry objects through the runtime manager.
 */
package com.synenia.lcm;

import static com.synenia.lcm.LCMRegistryServiceImpl.NAMESPACE;
import static com.synenia.lcm.LCMRegistryServiceImpl.call;
import static com.synenia.lcm.LCMRegistryServiceImpl.run;
import static com.synenia.lcm.LCMRegistryServiceImpl.error;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.lcmapi.LCMException;
import com.synenia.lcmapi.LCModel;
import com.synenia.lcmapi.LCModelState;
import com.synenia.lcmapi.LCState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * A lifecycle model, kept as a classification scheme whose child concepts are its states and
 * whose slots hold its model state and the keys of its organization, initial state and enabled
 * types. The scheme is classified Active while the model is ACTIVE, Inactive while INACTIVE.
 */
public class LCModelImpl extends AbstractLCMObject implements LCModel {

	static final String MODEL_STATE_SLOT_NAME = NAMESPACE + "modelState";
	static final String ORGANIZATION_SLOT_NAME = NAMESPACE + "organization";
	static final String INITIAL_STATE_SLOT_NAME = NAMESPACE + "initialState";
	static final String ENABLED_TYPES_SLOT_NAME = NAMESPACE + "enabledTypes";
	/**
	 * Keys of the concepts that classify the scheme by model state; rs.find must resolve them
	 * whenever the state becomes ACTIVE or INACTIVE.
	 */
	static final String ACTIVE_CONCEPT_KEY = "uddi:62410da4-ef68-11dc-a886-8d8e456028eb";
	static final String INACTIVE_CONCEPT_KEY = "uddi:62410da4-ef68-11dc-a886-f5386022f3ac";
	/**
	 * Organization name that marks the model built by findLCMForLCM; isLCMForLCM matches it
	 * against the organization's name.
	 */
	static final String LCM_FOR_LCM_ORGANIZATION = "LifeCycle Management for LifeCycle";

	final ClassificationScheme scheme;

	LCModelImpl(ClassificationScheme scheme, LCMRegistryServiceImpl rs) {
		super(scheme, rs);
		this.scheme = scheme;
	}

	@Override
	public Collection<Concept> getEnabledTypes() throws LCMException {
		return call(() -> rs.refs(scheme, ENABLED_TYPES_SLOT_NAME));
	}

	@Override
	public LCState getInitialState() throws LCMException {
		return LCStateImpl.state(scheme, INITIAL_STATE_SLOT_NAME, rs);
	}

	@Override
	public Collection<LCState> getStates() throws LCMException {
		// States are the scheme's child concepts, so membership follows addStates and removeState
		// directly.
		return call(() -> LCStateImpl.states(new ArrayList<>(scheme.getChildrenConcepts()), rs));
	}

	@Override
	public Organization getOrganization() throws LCMException {
		return call(() -> rs.firstRef(scheme, ORGANIZATION_SLOT_NAME));
	}

	@Override
	public void setOrganization(Organization org, boolean updateRegistryObjects) throws LCMException {
		run(() -> {
			// A null organization empties the slot, which makes the model global.
			rs.setValues(scheme, ORGANIZATION_SLOT_NAME, org == null ? List.of() : List.of(rs.ref(org)));
			if (updateRegistryObjects) {
				// With the flag, every saved object in this model's states gets org as submitting
				// organization and is saved, while the scheme's own slot change waits for a save
				// of the model.
				List<RegistryObject> objects = rs.runtimeManager.findObjectsInStates(this);
				for (RegistryObject ro : objects) {
					((SyneNiaRegistryObject) ro).setSubmittingOrganization(org);
				}
				rs.save(objects);
			}
		});
	}

	@Override
	public void setInitialState(LCState state) throws LCMException {
		run(() -> rs.setValues(scheme, INITIAL_STATE_SLOT_NAME, List.of(rs.ref(state.getStateConcept()))));
	}

	/**
	 * Making a model ACTIVE validates it first and supersedes its old version if that is ACTIVE.
	 */
	@Override
	public void setModelState(LCModelState newModelState) throws LCMException {
		// Activation validates first, so an invalid model throws before any slot changes; an
		// ACTIVE previous version is set to SUPERSEDED and saved at once.
		if (newModelState == LCModelState.ACTIVE) {
			validate();
			LCModel oldVersion = getOldVersion();
			if (oldVersion != null && oldVersion.isActive()) {
				oldVersion.setModelState(LCModelState.SUPERSEDED);
				rs.adminManager.saveLCModel(oldVersion);
			}
		}
		run(() -> {
			rs.setValues(scheme, MODEL_STATE_SLOT_NAME, List.of(newModelState.name()));
			// The list is copied because the loop removes from the scheme's classifications. Both
			// Active and Inactive classifications are dropped, and one is added back only for
			// ACTIVE or INACTIVE; a SUPERSEDED or RETIRED scheme carries neither.
			for (Object classification : new ArrayList<>(scheme.getClassifications())) {
				String key = ((Classification) classification).getConcept().getKey().getId();
				if (key.equals(ACTIVE_CONCEPT_KEY) || key.equals(INACTIVE_CONCEPT_KEY)) {
					scheme.removeClassification((Classification) classification);
				}
			}
			if (newModelState == LCModelState.ACTIVE || newModelState == LCModelState.INACTIVE) {
				String key = newModelState == LCModelState.ACTIVE ? ACTIVE_CONCEPT_KEY : INACTIVE_CONCEPT_KEY;
				scheme.addClassification(rs.blcm.createClassification((Concept) rs.find(key)));
			}
		});
	}

	LCModelState getModelState() {
		try {
			// A scheme without the slot passes null to valueOf, which throws NullPointerException.
			// Registry errors are wrapped unchecked because the state predicates below declare no
			// exceptions.
			return LCModelState.valueOf(rs.value(scheme, MODEL_STATE_SLOT_NAME));
		} catch (JAXRException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean addEnabledTypes(Collection<Concept> regTypes) throws LCMException {
		return addEnabledTypes(regTypes, false);
	}

	/**
	 * A type that another INACTIVE model enables is unlinked from that model.
	 */
	@Override
	public boolean addEnabledTypes(Collection<Concept> regTypes, boolean updateRegistryObjects) throws LCMException {
		boolean allAdded = true;
		List<Concept> added = new ArrayList<>();
		// Inactive models are fetched once, before the loop over types.
		Collection<LCModel> inactiveModels = rs.runtimeManager.findInactiveModels();
		for (Concept type : regTypes) {
			for (LCModel model : inactiveModels) {
				// Any other INACTIVE model that enables the type loses it and is saved
				// immediately; ACTIVE and other models keep theirs.
				if (!equals(model) && model.removeEnabledTypes(List.of(type))) {
					rs.adminManager.saveLCModel(model);
				}
			}
			// addRef returns false for a type this model already enables. Such a type makes the
			// result false and is left out of the initial-state pass.
			if (call(() -> rs.addRef(scheme, ENABLED_TYPES_SLOT_NAME, type))) {
				added.add(type);
			} else {
				allAdded = false;
			}
		}
		if (updateRegistryObjects) {
			putInInitialState(added);
		}
		return allAdded;
	}

	/**
	 * Puts the saved objects of the types in this model's scope that have no state into its
	 * initial state.
	 */
	void putInInitialState(Collection<Concept> types) throws LCMException {
		LCState initialState = getInitialState();
		boolean global = isGlobal();
		// Without an initial state the loop runs over an empty list, so the call changes nothing.
		for (Concept type : initialState == null ? List.<Concept> of() : types) {
			for (RegistryObject ro : call(() -> rs.cqm.findObjectsByType(type))) {
				// Objects that already have a state in any saved model are left alone, and a
				// non-global model only touches objects submitted by its organization.
				if (rs.runtimeManager.getLCState(ro) == null
						&& (global || isScopedTo(call(ro::getSubmittingOrganization)))) {
					rs.runtimeManager.putInState(ro, initialState);
				}
			}
		}
	}

	@Override
	public boolean addStates(Collection<LCState> newStates) throws LCMException {
		boolean allAdded = true;
		for (LCState state : newStates) {
			// Membership uses key equality, so adding a state that is already present reports
			// false and adds no second child concept.
			if (getStates().contains(state)) {
				allAdded = false;
			} else {
				run(() -> scheme.addChildConcept(state.getStateConcept()));
			}
		}
		return allAdded;
	}

	@Override
	public boolean removeState(LCState state) throws LCMException {
		if (!getStates().contains(state)) {
			return false;
		}
		return call(() -> {
			scheme.removeChildConcept(state.getStateConcept());
			return true;
		});
	}

	@Override
	public boolean removeEnabledTypes(Collection<Concept> remRegTypes) throws LCMException {
		return removeEnabledTypes(remRegTypes, false);
	}

	@Override
	public boolean removeEnabledTypes(Collection<Concept> remRegTypes, boolean updateRegistryObject)
			throws LCMException {
		boolean allRemoved = true;
		for (Concept type : remRegTypes) {
			// The type's key is removed from the slot. The &= keeps the loop going after a miss,
			// so every type is processed, and the result is false if any type was not enabled.
			allRemoved &= call(() -> rs.removeRef(scheme, ENABLED_TYPES_SLOT_NAME, rs.ref(type)));
			if (updateRegistryObject) {
				for (RegistryObject ro : call(() -> rs.cqm.findObjectsByType(type))) {
					// With the flag, every object of the type loses this model's state and is
					// saved, whether or not the type was enabled.
					rs.runtimeManager.removeStates(ro, this);
				}
			}
		}
		return allRemoved;
	}

	@Override
	public boolean isGlobal() throws LCMException {
		return getOrganization() == null;
	}

	boolean isScopedTo(Organization org) throws LCMException {
		// Compares the stored organization key with org's key. A null org matches only a global
		// model, and ref may give an unkeyed org a fresh key, which then matches no stored value.
		return call(() -> Objects.equals(rs.value(scheme, ORGANIZATION_SLOT_NAME), org == null ? null : rs.ref(org)));
	}

	@Override
	public boolean isLCMForLCM() throws LCMException {
		Organization org = getOrganization();
		return org != null && LCM_FOR_LCM_ORGANIZATION.equals(call(() -> org.getName().getValue()));
	}

	@Override
	public void validate() throws LCMException {
		// Duplicate state names, duplicate enabled-type keys and a missing initial state each
		// raise their own error carrying the model's key.
		Set<String> names = new HashSet<>();
		for (LCState state : getStates()) {
			if (!names.add(state.getName())) {
				throw error("INMLFE0004", key(), state.getName());
			}
		}
		List<String> types = call(() -> rs.values(scheme, ENABLED_TYPES_SLOT_NAME));
		if (new HashSet<>(types).size() < types.size()) {
			throw error("INMLFE0005", key());
		}
		if (getInitialState() == null) {
			throw error("INMLFE0006", key());
		}
	}

	@Override
	public ClassificationScheme getModelClassificationScheme() {
		return scheme;
	}

	/**
	 * True when this model is INACTIVE and valid, and newState takes the other model out of ACTIVE.
	 */
	@Override
	public boolean activable(LCModelState newState) throws LCMException {
		// && binds tighter than ||, so the result is false unless the model is INACTIVE and
		// newState is SUPERSEDED or RETIRED; validation then decides.
		if (!isInactive() || newState != LCModelState.SUPERSEDED && newState != LCModelState.RETIRED) {
			return false;
		}
		try {
			validate();
			return true;
		} catch (LCMException e) {
			return false;
		}
	}

	@Override
	public LCModel getOldVersion() throws LCMException {
		List<RegistryObject> older = call(() -> rs.versionManager.getOlderVersionObjects(scheme, null));
		// Only the first older version returned is used.
		return older.isEmpty() ? null : new LCModelImpl((ClassificationScheme) older.get(0), rs);
	}

	@Override
	public boolean isInactive() {
		return getModelState() == LCModelState.INACTIVE;
	}

	@Override
	public boolean isActive() {
		return getModelState() == LCModelState.ACTIVE;
	}

	@Override
	public boolean isSuperseded() {
		return getModelState() == LCModelState.SUPERSEDED;
	}

	@Override
	public boolean isRetired() {
		return getModelState() == LCModelState.RETIRED;
	}

	@Override
	public void deleteModel() throws LCMException {
		// Deletes the scheme and state concepts without taking states off registry objects.
		rs.adminManager.deleteLCModel(this);
	}
}
