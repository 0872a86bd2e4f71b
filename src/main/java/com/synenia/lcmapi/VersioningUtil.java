/*
 * Wraps lifecycle-model and version-management lookups so callers can move registry objects
 * between versions and their lifecycle states. The constructor must run first: it wires the query
 * manager, the lifecycle manager, the LCM runtime manager and the version manager from one
 * connection, and every other method reads those fields. The version lookups filter older or newer
 * versions by a classification built from a concept fetched by fixed key. The model and state
 * helpers then map a state of one model version onto the matching state of a newer model version.
 * Checked JAXR, version and policy exceptions are rethrown as LCMException with the original as
 * cause.
 */
package com.synenia.lcmapi;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.infomodel.SyneNiaConcept;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.registry.versionmanagementservices.VersionException;
import com.synenia.registry.versionmanagementservices.VersionManager;
import com.synenia.registry.versionmanagementservices.VersionManagerFactory;
import com.softwareag.synenia.policy.PolicyException;
import com.softwareag.synenia.policy.PolicyManagerFactory;
import com.softwareag.synenia.policy.api.Policy;
import com.softwareag.synenia.policy.api.PolicyActionInstance;
import com.softwareag.synenia.policy.api.PolicyParameter;
import com.softwareag.synenia.policy.api.PolicyQueryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Holds no per-call state beyond the collaborators set in the constructor, so one instance can
 * serve repeated lookups on the same connection.
 */
public class VersioningUtil {
	private SyneNiaConnection connection;
	private LCMRuntimeManager lcmRuntimeManager;
	private SyneNiaQueryManager cqm;
	private BusinessLifeCycleManager lcm;
	private VersionManager versionManager;
	public VersioningUtil(SyneNiaConnection conn) throws LCMException {
		try {
			connection = conn;
	        SyneNiaRegistryService registryService = (SyneNiaRegistryService) conn.getRegistryService();
	        // The connection passed in is replaced by the registry service's own connection, and
	        // that replacement is what the LCM factory, JAXRAccessor and policy queries all use
	        // afterwards.
	        connection = registryService.getConnection();
	        cqm = (SyneNiaQueryManager) registryService.getBusinessQueryManager();
	        lcm = registryService.getBusinessLifeCycleManager();

	        // Get LCMRegistryService
	        System.setProperty("com.synenia.lcmapi.LCMFactoryClass", "com.synenia.lcm.LCMFactoryImpl");
	        LCMFactory fac = LCMFactory.newInstance();
	        LCMRegistryService lcmRs = fac.createLCMRegistryService(connection);
	        this.lcmRuntimeManager = lcmRs.getLCMRuntimeManager();
	
	        JAXRAccessor jaxrAccessor = new JAXRAccessor(connection);
			this.versionManager = VersionManagerFactory.getInstance(jaxrAccessor);
		} catch (JAXRException e) {
			throw new LCMException(e);
		}
	}
	
	/**
	 * Returns null for a null object or when no policy matches; otherwise the first next state, in
	 * the order getNextStates yields them, whose policies contain a qualifying action.
	 */
	public LCState getSupersededNextState(RegistryObject olderActiveVersion) throws LCMException {
		try {
			if (olderActiveVersion != null) {
				LCRegistryObjectState state = this.lcmRuntimeManager.getLCState(olderActiveVersion);
				Collection<LCState> nextStates = state.getNextStates();
				// This concept is passed unchanged with each candidate state's concept to
				// findPolicies, so it is looked up once, before the loop.
				Concept postStateChangeEventTypeConcept = (Concept) this.cqm.getRegistryObject("uddi:0d2de5a8-7509-11dd-b203-cfc036a30b53");
				for (LCState nextPossibleState : nextStates) {
					////////////////////////////////////////////////////////////////////////////////////////////////////////////////
					//
					// Get applicable policies for the object and the internal state transition
					//
					////////////////////////////////////////////////////////////////////////////////////////////////////////////////
					PolicyQueryManager pqm = PolicyManagerFactory.getPolicyQueryManager(connection);
					List<Policy> applicablePolicies = pqm.findPolicies(olderActiveVersion,
							postStateChangeEventTypeConcept,nextPossibleState.getStateConcept());
					
					////////////////////////////////////////////////////////////////////////////////////////////////////////////////
					//
					// Check if any of the applicable policies change the object's activation state to a superseded state
					//
					////////////////////////////////////////////////////////////////////////////////////////////////////////////////
					for (Policy policy : applicablePolicies) {
						List<PolicyActionInstance> actionInstances = policy.getActionInstances();
						for (PolicyActionInstance actionInstance : actionInstances) {
							// Only action instances built from the template with this fixed key
							// are inspected; all other actions on the policy are skipped.
							if ("uddi:90430bd4-f70d-11dc-a221-af9107c72691".equals(actionInstance.getActionTemplate().getKey().getId())) {
								PolicyParameter parameter = actionInstance.getParameter("Change Activation State To");
								if (parameter != null) {
									SyneNiaRegistryObject possibleValueConcept = parameter.getValueAsRegistryObject();
									// A match on either of the two fixed concept keys ends the
									// whole search at once, so later states and policies are never
									// queried.
									if ("uddi:08ad3c8b-6ac7-11de-8d2c-9f430ece65bc".equals(possibleValueConcept.getKey().getId()) ||
										"uddi:08ad3c8b-6ac7-11de-8d2c-d1333751b3cb".equals(possibleValueConcept.getKey().getId())) {
										return nextPossibleState;
									}
								}
							}
						}
					}
				}
			}
			// Reached when the object is null, there are no next states, or no policy action names
			// one of the two concepts.
			return null;
		} catch (PolicyException policyException) {
			throw new LCMException(policyException);
		} catch (JAXRException e) {
			throw new LCMException(e);
		}		
	}
	public RegistryObject getOlderActiveVersion(RegistryObject newerVersion) throws LCMException {
		try {
			Collection<Classification> classifications = new ArrayList<Classification>(2);
			// The older versions are filtered to those carrying a classification on this concept.
			// At most one is expected, so an empty result yields null rather than an exception.
			classifications.add(this.lcm.createClassification((Concept) this.cqm.getRegistryObject("uddi:62410da4-ef68-11dc-a886-8d8e456028eb"))); // active state
			List olderVersionObjects = this.versionManager.getOlderVersionObjects(newerVersion, classifications);
			if (olderVersionObjects.isEmpty()) {
				return null;
			}
			// The size check runs only with assertions enabled; otherwise the first element of the
			// list is returned.
			assert olderVersionObjects.size() == 1;
			return (RegistryObject) olderVersionObjects.iterator().next();
		} catch (VersionException e) {
			throw new LCMException(e);
		} catch (JAXRException e) {
			throw new LCMException(e);
		}
	}
	public Collection<RegistryObject> getOlderVersions(RegistryObject newerVersion) throws LCMException {
		try {
			// Unlike the other lookups, no classification filter list is built here, and the
			// version manager's result is returned as is.
			return this.versionManager.getOlderVersionObjects(newerVersion, null);
		} catch (VersionException e) {
			throw new LCMException(e);
		}
	}
	public RegistryObject getOlderInactiveVersion(RegistryObject newerVersion) throws LCMException {
		try {
			Collection<Classification> classifications = new ArrayList<Classification>(2);
			// Same pattern as getOlderActiveVersion, but filtered by a different concept key.
			classifications.add(this.lcm.createClassification((Concept) this.cqm.getRegistryObject("uddi:62410da4-ef68-11dc-a886-f5386022f3ac"))); // inactive state
			List olderVersionObjects = this.versionManager.getOlderVersionObjects(newerVersion, classifications);
			if (olderVersionObjects.isEmpty()) {
				return null;
			}
			assert olderVersionObjects.size() == 1;
			return (RegistryObject) olderVersionObjects.iterator().next();
		} catch (JAXRException e) {
			throw new LCMException(e);
		} catch (VersionException e) {
			throw new LCMException(e);
		}
	}
	public RegistryObject getNewerActiveVersion(RegistryObject olderVersion) throws LCMException {
		try {
			Collection<Classification> classifications = new ArrayList<Classification>(2);
			classifications.add(this.lcm.createClassification((Concept) this.cqm.getRegistryObject("uddi:62410da4-ef68-11dc-a886-8d8e456028eb"))); // active state
			// Walks forward in the version chain instead of back; the same single-result handling
			// applies.
			List newerVersionObjects = this.versionManager.getNewerVersionObjects(olderVersion, classifications);
			if (newerVersionObjects.isEmpty()) {
				return null;
			}
			assert newerVersionObjects.size() == 1;
			return (RegistryObject) newerVersionObjects.iterator().next();
		} catch (VersionException e) {
			throw new LCMException(e);
		} catch (JAXRException e) {
			throw new LCMException(e);
		}
	}
	/**
	 * Searches each state of the newer model for one whose concept has the given concept among its
	 * older versions. Example: old concept A and newer states B and C, where C's older versions
	 * are [A]; B is skipped and C's concept is returned. Null means no state descends from A.
	 */
	public Concept getNewerVersionState(Concept olderStateConcept, LCModel newerModel) throws LCMException {
		try {
			Collection<LCState> newerModelStates = newerModel.getStates();
			for (LCState newModelState : newerModelStates) {
				SyneNiaConcept newModelStateConcept = (SyneNiaConcept) newModelState.getStateConcept();
				Collection versionObjects = versionManager.getOlderVersionObjects(newModelStateConcept, null);
				if (versionObjects.contains(olderStateConcept)) {
					return newModelStateConcept;
				}
			}
			return null;
		} catch (VersionException e) {
			throw new LCMException(e);
		}
	}
	/**
	 * The state's classification scheme is treated as the model: its newer active version's key is
	 * used as an LCModel key. When there is no newer active model, or no state in it descends from
	 * the given state, the input concept is returned unchanged.
	 */
	public Concept getNewerActiveModelStateIfApplicable(Concept existingStateConcept) throws LCMException, JAXRException {
		ClassificationScheme modelClassificationScheme = existingStateConcept.getClassificationScheme();
		RegistryObject newerActiveVersion = getNewerActiveVersion(modelClassificationScheme);
		if (newerActiveVersion != null) {
			LCModel newerActiveModel = this.lcmRuntimeManager.getLCModel(newerActiveVersion.getKey().getId());
			Concept newerVersionState = getNewerVersionState(existingStateConcept, newerActiveModel);
			if (newerVersionState != null) {
				return newerVersionState;
			}
		}
		return existingStateConcept;
	}
	/**
	 * Does nothing when stateName is null, the entry has no model, it is already in that state, or
	 * no state of its model has that name. The first state whose name matches is applied.
	 */
	public void setToState(RegistryEntry policy, String stateName) throws Exception {
		LCModel model = this.lcmRuntimeManager.findLCModel(policy);
		if (stateName != null && model != null) {
			LCState currentState = this.lcmRuntimeManager.getLCState(policy);
			String currentStateName = currentState.getName();
			if (!stateName.equals(currentStateName)) {
				Collection<LCState> states = model.getStates();
				for (LCState state : states) {
					if (stateName.equals(state.getName())) {
						this.lcmRuntimeManager.setLCState(policy, state);
						return;
					}
				}
			}
		}
	}
}
