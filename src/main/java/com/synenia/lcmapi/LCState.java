package com.synenia.lcmapi;

import java.util.Collection;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * An LCState represents a lifecycle state. In current implementation this is a
 * classification on a concept in the <b>Lifecycle State</b> concept scheme. 
 */
public interface LCState {

	/**
	 * A state has a name (not just for display).  This is the name
     * by which the state can be referred.
	 * @return the name of this state.
	 */
	public String getName() throws LCMException;

	/**
	 * @return  the description for this state.  States are a crticial 
	 *           part of the LifeCycle Model.  they allow the place, or
	 *           state at the front and ensuing regression of a registry object
	 *           through the model.
	 * @throws LCMException
	 */
	public InternationalString getDescription() throws LCMException;

	/**
	 * Gets the next possible states associated with this state instance.
	 * @return Collection of next possible mutually exclusive states that can be associated with this state.
	 * @throws LCMException
	 */
	public Collection<LCState> getNextStates() throws LCMException;

	/**
	 * This one is the preferred next state otherwise nextPossibleState is used
	 * as an enumeration type definition and is not the value of the state.
	 * @return The value of nexPossibleState.
	 * @throws LCMException
	 */
	public LCState getPreferredNexState() throws LCMException;

	/**
	 * Gets the promotion nodes that apply to this State. These are the places
	 * where objects in this state can be promoted. 
	 * @return  Collection of promotion nodes	  
	 * @throws LCMException
	 */
	public Collection<LCMNode> getPromotionNodes() throws LCMException;

	/**
	 * Sets the state's name.
	 * @param newName
	 * @throws LCMException
	 */
	public void setName(String newName) throws LCMException;

	/**
	 * Sets the state's description.
	 * @param newDescription The new description to be added.
	 * @throws LCMException
	 */
	public void setDescription(InternationalString newDescription) 
		throws LCMException;

	/**
	 * Add new mutually exclusive next states that can be associated to this state.
	 * @param nextStates Collection of next states that can be associated to this state.
	 * @throws LCMException
	 */
	public void addNextStates(Collection<LCState> nextStates) 
		throws LCMException;

	/**
	 * Add promotion nodes to apply to this State.
	 * @param nodes Collection of promotion nodes that needs to be added.
	 * @throws LCMException
	 */
	public void addPromotionNodes(Collection<LCMNode> nodes) 
		throws LCMException;

	/**
	 * Remove the collection of promotion nodes to apply to this State.
	 * @param nodes
	 * @throws LCMException
	 */
	public void removePromotionNodes(Collection<LCMNode> nodes)
		throws LCMException;

	/**
	 * Removes the state from the associated collection of next states.
	 * @param state The state to be removed.
	 */
	public void removeNextState(LCState state) 
		throws LCMException;

	/**
	 * Specify the preferred next state.  May be used as a suggestion to a handler as
	 * to which state the user intends to go to.
	 */
	public void setPreferredNextState(LCState state) 
		throws LCMException;


	/**
	 * Add another constraint to the state making the transition illegal. 
     * Two such constraints are from the system and they are 
	 * <ol>
     *   <li><b>Allow global admins</b>.
	 *   <li><b>Allow owners</b>. 
     * </ol>
	 * @param restrictionObject classification scheme or concept
	 * @throws LCMException
	 */
	public void restrictTo(Collection<RegistryObject> restrictionObject) 
		throws LCMException;

	/**
	 * Returns the Collection of mutually exclusive restrictions for the state 
	 * @return Collection of mutually exclusive restrictions for the state
	 * @throws LCMException
	 */
	public Collection getRestrictedTo() 
		throws LCMException;
	
	/**
	 * If constraints are set. Should return true always.
	 * <b>Note</b>: you cannot see the value of a constraint in a security reason,
	 * furthermore, in many cases there are no constraint. It would be more usable
	 * for user to know whether a transition to said state is allowed. This includes
     * constraints from policy.
	 * @return boolean true - Transition is allowed.
                       false - Transition is not allowed.
	 * @throws LCMException
	 */
	public boolean isTransitionAllowed() throws LCMException;

	/**
	 * Return the StateConcept object associated with this LCState object.
	 * @return The StateConcept object associated with this LCState object.
	 * @throws LCMException
	 */
	public Concept getStateConcept() throws LCMException;
}
