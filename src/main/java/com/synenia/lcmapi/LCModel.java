package com.synenia.lcmapi;

import java.util.Collection;

import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Organization;

/**
 * An LCModel defines the registry object types its applicable to and the 
 * transition of these objects between a set of states.
 * An LCModel may be applied to a set of pre-defined types
 * and will define the states (and some behavior within that states) 
 */
public interface LCModel {

	/**
	 * Return an internationalized string describing what this model is trying
	 * to show.
	 * @return An internationalized string describing what this model is trying
	 * to show.
	 * @throws LCMException
	 */
	public InternationalString getDisplayName() throws LCMException;

	/**
	 * Return an internationalized string describing what this model is used for.
	 * @return An internationalized string describing what this model is used for.
	 * @throws LCMException
	 */
	public InternationalString getDescription() throws LCMException;

	/**
	 * Returns a collection of registry object types that are linked to this lifecycle model.
	 * @return A collection of registry object types that are linked to this lifecycle model.
	 * @throws LCMException
	 */
	public Collection<Concept> getEnabledTypes() throws LCMException;

	/**
	 * Returns the initial state for the lifecycle model.
	 * @return The initial state for the lifecycle model.
	 * @throws LCMException
	 */
	public LCState getInitialState() throws LCMException;

	/**
	 * Returns states for the lifecycle model.
	 * @return A collection of lifecycle states for this lifecycle model.
	 * @throws LCMException
	 */
	public Collection<LCState> getStates() throws LCMException;

	/**
	 * Gets the organization to which this model belongs.
	 * @return Organization to which this model belongs
	 */
	public Organization getOrganization() throws LCMException;

	/**
	 * Sets the model's primary name.
	 * @param newName The model's new name.
	 * @throws LCMException
	 */
	public void setDisplayName(InternationalString newName) 
		throws LCMException;

	/**
	 * Sets the model's primary description.
	 * @param newDescription The model's new description.
	 * @throws LCMException
	 */
	public void setDescription(InternationalString newDescription) 
		throws LCMException;

	/**
	 * Sets the organization to which this model belongs to.
	 * 
	 * @param org The new organization to which the model is reassigned.
	 * @param updateRegistryObjects If true, objects linked to
	 *        this lifecycle model will be reassigned to the new
	 *        organization.
	 * @throws LCMException
	 */
	public void setOrganization(Organization org, 
			boolean updateRegistryObjects) 
		throws LCMException;


	/**
	 * Sets the initial state for this model. An initial state must be set
	 * before the model can be activated.
	 * @param state The new initial state
	 * @throws LCMException
	 */
	public void setInitialState(LCState state) throws LCMException;

	/**
	 * Sets the <code>LCModelState</code>, so simple.
	 * @param newModelState State to make this model.
	 * @throws LCMException
	 */
	public void setModelState(LCModelState newModelState) 
		throws LCMException;

	/**
	 *  Links a collection of registry object types 
	 *  to this life cycle model. 
	 * @param regTypes The collection of registy object types to be linked to this model
	 *  is the object type is used by another already existing inactive model then the
	 *  relation to old model is removed and updates the old model's collection.
	 * @return boolean true - if all the enabled types are added successfully.
	 *                 false - if any one of the types in regTypes is not successfully
	 *                  added to this model.
	 * This method, does not add the models state to all objects.
	 * @throws LCMException
	 */
	public boolean addEnabledTypes(Collection<Concept> regTypes) 
		throws LCMException;

	/**
	 *  Links a collection of registry object types 
	 *  to this life cycle model. 
	 * @param regTypes The collection of registy object types to be linked to this model
	 * is the object type is used by another already existing inactive model then the
	 * relation to old model is removed and updates the old model's collection.
	 * @param updateRegistryObjects if true, updates all the objects that match these types
	 *  with the initial state of this model (if any), otherwise call new updateStateOfRO() 
	 *  to update objects.
	 * @return boolean true - if all the enabled types are added successfully.
	 *                 false - if any one of the types in regTypes is not successfully
	 *                 added to this model
	 * @throws LCMException
	 */
	public boolean addEnabledTypes(Collection<Concept> regTypes, 
			boolean updateRegistryObjects) 
		throws LCMException;

	/**
	 * Associates a collection of new states with the lifecycle model.
	 * @param newStates LCMStates
	 * @return boolean true - if all the new states are added successfully.
	 *                 false - if any one of the states in newStates is not successfully
	 *                 added to this model
	 */
	public boolean addStates(Collection<LCState> newStates) 
		throws LCMException;

	/**
	 * Removes the associated state from the lifecycle model.
	 * @param state The state to be removed from the model.
	 * @return boolean true - if the state to be removed from Model is present &
	 *                 successfully removed.
	 *                 false - if the state to be removed from the Model is not present.
	 * @throws LCMException
	 */
	public boolean removeState(LCState state) 
		throws LCMException;

	/**
	 * Removes the registry object type from the lifecycle model.
	 * @param remRegTypes The collection of registy object types met from this model
	 * @return boolean true - if all the enabled types are removed successfully.
	 *                 false - if any one of the enabled types in remRegTypes is not 
	 *                 successfully removed from this model
	 * This method, does not removes the models state to all objects
	 * @throws LCMException
	 */
	public boolean removeEnabledTypes(Collection<Concept> remRegTypes) 
		throws LCMException;
	
	/**
	 * Removes the registry object type from the lifecycle model.
	 * @param remRegTypes The collection of registy object types met from this model
	 * @param updateRegistryObject if true, models state will be removed from 
	 *        all the objects
	 * @return boolean true - if all the enabled types are removed successfully.
	 *                 false - if any one of the the enabled types in remRegTypes is not
	 *                 successfully removed from this model
	 * @throws LCMException
	 */
	public boolean removeEnabledTypes(Collection<Concept> remRegTypes, 
			boolean updateRegistryObject) 
		throws LCMException;
	
	/**
	 * Checks if the lifecycle model is organizationally-scoped or global.
	 * @return boolean true - if this lifecycle is model is global(not associated
	 *                        to any of the organizations)
	 *                 false - if this life cycle model is scoped to one
	 *                         organization.
	 * @throws LCMException 
	 */
	public boolean isGlobal() throws LCMException;

	/**
	 * Checks if this model is model for lifecycle model (i.e. is
	 * used to govern the lifecycle of other lifecycle models).
	 * @return boolean true - if this lifecycle is model is scoped to 
	 *                    <code>LifeCycle Management for LifeCycle</code> organization 
	 *                    false - if this life cycle model is not scoped to
	 *                    <code>LifeCycle Management for LifeCycle</code> organization. 
	 * @throws LCMException
	 */
	public boolean isLCMForLCM() throws LCMException;

	/**
	 * Initialize and check the validity of the data contained in this LCMModel.
	 * Some of the checks performed on the data are 
	 * (1) if there are duplicate naming entries for the named entities
	 * (2) if there are duplicate types defined in the enabled types
	 * (3) if there are initial states defined for this Model
	 * @throws LCMException
	 */
	public void validate() throws LCMException;

	/**
	 * Return the model's classification scheme associated with this Model.
	 * @return This model's associated classification scheme.
	 * @throws LCMException
	 */
	public ClassificationScheme getModelClassificationScheme() 
		throws LCMException ;

	/**
	 * Return true if this model can be activated due to another model being updated.
	 * @param newState To what state are we updating that other model
	 * @return true if activable, false otherwise
	 * @throws LCMException
	 */
	public boolean activable(LCModelState newState) throws LCMException;

	/**
	 * Returns the model which is previous version of this model, if it exists.
	 * @return None - if this LCModel does not have a previous version
	 * @throws LCMException
	 */
	public LCModel getOldVersion() throws LCMException;

	/**
	 * Returns true is this model is inactive.
	 * @return true if inactive, false otherwise
	 */
	public boolean isInactive() ;

	/**
	 * Returns true is this model is active.
	 * @return true if active, false otherwise
	 */
	public boolean isActive();

	/**
	 * Returns true is this model is superseded by another model.
	 * @return true if superseded, false otherwise
	 */
	public boolean isSuperseded();

	/**
	 * Returns true is this model is retired.
	 * @return true if retired, false otherwise
	 */
	public boolean isRetired();
	
	/**
	 * API to delete an LCModel. 
	 * @throws LCMException
	 */
	public void deleteModel() throws LCMException;
}
