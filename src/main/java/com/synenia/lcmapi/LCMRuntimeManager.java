package com.synenia.lcmapi;

import com.synenia.resourceaccess.managers.ResourceAccessManager;

import java.util.Collection;
import java.util.Map;

import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Synenia provides an implemention for Lifecycle Model Framework according
 * to the API described in this package.
 * 
 * <b>Concepts</b>
 * <ul>
 *  <li><LCModel> - A lifecylce model is a description of one or more states that
 *      can then be assigned to one ore more registry object types. A registry object
 *      type that is linked to a <code>LCModel</code> will data bound to instances
 *      of that type in Synenia.
 *  <li><LCState> - A lifecycle state is a concrete state. In this version of the LCM,
 *      a state is represented by an entry in the <b>Lifecylce State</b> classification
 *      scheme.
 *  <li><LCMNode> - A functional node provides additional functionality to users
 *      of SyneNia. Users define functional modules in their lifecycle models.
 *      A <code>LCMNode</code> is a UI that augments the ability for users to 
 *      manage savely and in places they normally are used to. For example, you may
 *      have a functinal node of type "lifecycle reports" which provides some 
 *      modifications to SyneNia's out of the box reports, but has them
 *      provided so they're available ad hoc in a user's normal workgroup. Another
 *      example could be "user ratings" which enhances the basic ratings provided
 *      SyneNia by allowing users to resolve discrepancies between themselves.
 *      In any case, the <code>LCMNode</code> is a hook for versions of this additional
 *      functionality to trigger off of.
 *  </ul>
 * 
*/

public interface LCMRuntimeManager {

	/**
	 * Returns all <code>LCMModel</code>s for which update is permitted.
	 * @param rao ResourceAccessManager that can be set up to define the 
	 * models that can be updated.
	 * @return All <code>LCMModel</code>s for which update is permitted.
	 * @throws LCMException
	 */
	 public Collection<LCModel> findAllModels(ResourceAccessManager rao) throws LCMException; 

	/**
	 * Returns all <code>LCMModel</code>s.
	 * @return All <code>LCMModel</code>s.
	 * @throws LCMException
	 */
	 public Collection<LCModel> findAllModels() throws LCMException; 
	 

	/**
	 * Returns all inactive models defined in Synenia.
	 * @return Collection of inactive <code>LCModel</code> objects.
	 * @throws LCMException
	 */
	public Collection<LCModel> findInactiveModels() throws LCMException;

	/**
	 * Given the object key of the lifecycle model, this method returns the actual
	 * Lifecycle Model object.
	 * @param key The object key of the lifecycle model that needs to be
     * returned
	 * @return None - the lifecycle model not found
	 * 		   Otherwise the Lifecycle Model which has the key that is being passed.
	 * @throws LCMException
	 */
	public LCModel findLCModel(String key) throws LCMException;

	/**
	 * Finds the <code>LCModel</code> that is applied to <code>registryObject</code>.
	 * If more than one object is found, an exception is thrown.
	 * @param registryObject
	 * @return the <code>LCModel</code> that is applied to <code>registryObject</code>.
	 * Returns <code>null</code> if <code>registryobject</code> does not have a <code>LCModel</code>
	 * attached to it.
	 * @throws LCMException
	 */
	public LCModel findLCModel(RegistryObject registryObject) throws LCMException;

	/**
	 * Returns an unique <LCModel> for a given registry object type and an organization.
	 * @param type The registry object type for which the unique LCModel is returned
	 * @param org The organization to which the unique LCModel must belong to
	 * @return None - If there is no unique LCModel for the given type and organization
	 *         If there is a unique LCModel, return that Model
	 * @throws LCMException
	 */
	public LCModel findLCModel(Concept type, Organization org) throws LCMException;

	/**
	 * Returns all <code>LCModel</code>s applied to one of 
	 * <code>objectTypes</code> and is either <b>top-level</b> model or applied
	 * to one of <code>organization</code>.
	 * @param objectTypes
	 * @param organizations
	 * @return All <code>LCModel</code>s applied to one of
	 * 	<code>objectTypes</code> and is either <b>top-level</b> model or applied
	 * 	to one of <code>organization</code>.
	 * @throws LCMException
	 */
	public Collection<LCModel> findLCModels(
			Collection<Concept> objectTypes, Collection<Organization> organizations) 
		throws LCMException;
	
	/**
	 * Returns all <code>LCModel</code>s for an object of type <code>objectType</code> 
	 * in an <code>Organization</code> together with the <b>top-level</b> model 
	 * for <objectType> type.
	 * @param objectType The object type for which AllLCModels has to be returned.
	 * @param organization The organization to which the object must belong for.
	 * @return None - If there are no LCModels for the given objectType
	 * 		   Otherwise returns Collection of LCModels
	 * 
	 */
	public Collection<LCModel> findAllLCModels(Concept objectType, Organization organization) 
	    throws LCMException;
	
 	/**
	 * Returns the <code>LCModel</code> that defines 
	 * the Lifecycle Management of the Lifecycle Model. The object returned 
	 * by this method is not persisted in the registry.
	 * @return <code>LCModel</code>
	 * @throws LCMException
	 */
	public LCModel findLCMForLCM() throws LCMException;

	/**
	 * Gets the lifecycle model for the given key.
	 * @param key The object key for the <b>LCModel</b> is returned
	 * @return LCModel for the given key.  This method does not throw an exception
	 *         when an object with the given key does not exist i.e. returns null
	 * @throws LCMException
	 */
	public LCModel getLCModel(String key) throws LCMException;

	/**
	 * Return the state information of the given <b>RegistryObject</b>. If there is any pending
	 * approval request for the <b>RegistryObject</b>, then the returned LCRegistryObjectState will 
	 * have that information.
	 * @param ro RegistryObject for which the state information must be returned
	 * @return A LCRegistryObjectState that gives: the current state of the RO, its next states
	 * 		   the status of approval of a state change, pending state change and the prefered next state.
	 * @throws LCMException
	 */
	public LCRegistryObjectState getLCState(RegistryObject ro) throws LCMException;

	/**
	 * Sets the lifecycle state for the RegistryObjects to <i>lcstate</i>
	 * @param ro RegistryObject on which the state change is to be applied
	 * @param state State to which the change is to be applied
	 * @return LCStateChangeStatus OK if the policy had no veto
	 * 		   REJECTED if the change to state is rejected
	 * 		   PENDING if the state change is to be approved by someone else
	 * @throws LCMException
	 */
	public LCStateChangeStatus setLCState(RegistryObject ro, LCState state) 
		throws LCMException;

	/**
	 * Approve the request for state change for the given <b>RegistryObject</b>
	 * @param ro RegistryObject on which pending state should be approved
	 * @throws LCMException if error occurs or there are no pending state change for the given <b>RegistryObject</b> 
	 */
	public void approveStateChange(RegistryObject ro) throws LCMException;

	/**
	 * Reject the request for state change for the given <b>RegistryObject</b>
	 * @param ro RegistryObject on which pending state should be rejected
	 * @throws LCMException if error occurs or there are no pending state change for the given <b>RegistryObject</b> 
	 */
	public void rejectStateChange(RegistryObject ro) throws LCMException;
	
	/**
	 * Given a ClassificationScheme, this method returns
	 * true if the ClassificationScheme is part of a Lifecycle Model
	 * @param cs
	 * @return true if cs is part of a <b>Lifecycle Model</b>
	 * @throws LCMException
	 */
	public boolean isLCModel(ClassificationScheme cs) 
		throws LCMException;
	
	/**
	 * @return Collection&lt;Concept&gt; A collection of all concepts applicable to lifecycle management
	 * @throws LCMException
	 */
	public Collection<Concept> findAllTypesApplicableForLCM() throws LCMException;
	

	/**
	 * Return all of the <tt>LCMNode</tt>s, <i>not</i> just the ones that
	 * have registry object types related; they can be related by spec and policies
	 * or by non-sub lifecycle model.
	 * @return Collection of all LCMNodes.
	 * @throws LCMException
	 */
	public Collection<LCMNode> findAllLCMNodes() throws LCMException;
	
	/**
	 * Given a identifier, return a specific <code>LCMNode</code>.
	 * @param identifier Node Id who's LCMNode you want.
	 * @return Specified LCMNode.
	 * @throws LCMException
	 */
	public LCMNode getLCMNode(String identifier) throws LCMException;

	/**
	 * Given a <code>LCModel</code>, creates a new <code>LCModel</code> of type and creates a link between the
	 * previous <code>LCModel</code> and this.
	 * @param previousLCModel
	 * @return A new <code>LCModel</code> object, which is of the next previous version of <code>previousLCModel</code>
	 * @throws LCMException
	 */
	public LCModel getNewVersion(LCModel previousLCModel) throws LCMException;

	/**
	 * Gets the applicable LCMModels for the registry object types passed for an organization. 
	 * @param objectTypes Registry object types
	 * @param organization Organization to which the returned LCModels must belong
	 * @return Map of registry object types linked to the best LifeCycle Model 
	 *  available. Note that only registry object types having LifeCycle Models are included
	 *  in this map. 
	 * @throws LCMException
	 */
	public Map<Concept, LCModel> getApplicableLCModels(Collection<Concept> objectTypes, 
			Organization organization) 
			throws LCMException;
	
	/**
	 * Gets the applicable LCMModels for the registry object types passed for an organization. 
	 * @param objectTypes Registry object types 
	 * @param organization Organization to which the returned LCModels must belong
	 * @param checkForInactiveSuperType If true, checks for the Inactive Models in the Super Type hierarchy of the given object types
	 * @return Map of registry object types linked to the best LifeCycle Model
	 *  available. Note that only registry object types having LifeCycle Models are included
	 *  in this map.
	 * @throws LCMException
	 */
	public Map<Concept,LCModel> getApplicableLCModels(Collection<Concept> objectTypes, 
			Organization organization, boolean checkForInactiveSuperType) 
			throws LCMException;

    /**
     * This maps one registry object to further registry objects and reports every failure as
     * LCMException. Nothing in the signature promises a non-null collection, so handle an empty
     * result, null and an exception as separate cases.
     */
    public Collection<RegistryObject> getLcmRelatedExportObjects(RegistryObject ro) throws LCMException;
    
	/**
	 * Applies one state to a whole batch and returns nothing, so there is no per-object outcome.
	 * Unlike setLCState, no LCStateChangeStatus comes back, and a failure surfaces only as
	 * LCMException.
	 */
	public void setInitialLCState(Collection<RegistryObject> registryObjects,
			LCState lifeCycleState) throws LCMException;

	/**
	 * Returns URLs as plain strings, the same type LCMNode.getConfigurationUrl yields. The type
	 * implies no parsing or validation of them.
	 */
	public Collection<String> getLCMNodeURLsForImport(RegistryObject ro) throws LCMException;

	/**
	 * Batch form of setLCState. A Collection by itself guarantees neither order nor a one-to-one
	 * link to the input objects. Tie statuses back to objects only if the implementation documents
	 * that; OK, PENDING and REJECTED may all appear.
	 */
	public Collection<LCStateChangeStatus> setLCState(Collection<RegistryObject> registryObjects, LCState newLCState)
			throws LCMException;

	/**
	 * Same arguments as setLCState(RegistryObject, LCState), but void. A PENDING or REJECTED
	 * outcome is not reported through a return value; callers that need it can read it back with
	 * getLCState.
	 */
	public void setLCStateEx(RegistryObject ro, LCState newLCState) throws LCMException;

	/**
	 * Overload of rejectStateChange(RegistryObject) that also names a state. The one-argument
	 * form's contract throws when no change is pending, and this form declares the same exception.
	 */
	public void rejectStateChange(RegistryObject ro, LCState state) throws LCMException;
}
