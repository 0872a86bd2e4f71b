package com.synenia.lcmapi;

/**
 * The administrative portions of the LCM.
 */

public interface LCMAdminManager {

    /**
     * Creates a new LCModel object.
     * @return The specified LCModel object.
     * @throws LCMException
     */
    LCModel createLCModel() throws LCMException;
    
    /**
     * Takes a model and returns a model. Use the returned reference, since nothing here says
     * whether it is the argument itself or a new object. LCMRuntimeManager.getNewVersion is the
     * documented way to build a successor model linked to its predecessor; this method has no
     * contract beyond its signature.
     */
    LCModel createVersion(LCModel newLCModel) throws LCMException; 
    /**
     * Creates a new LCState object.
     * @return The specified LCState object.
     * @throws LCMException
     */
    LCState createLCState() throws LCMException;

    /**
     * Saves the specified LCModel.
     * @param lcModel Object to save.
     * @throws LCMException
     */
    void saveLCModel(LCModel lcModel) throws LCMException;

    /**
     * Saves the specified LCModel.
     * @param lcModel Object to save.
     * @param updateRegistryObjects If true, all registry objects within
     * LCModel's scope will be updated.
     * @throws LCMException
     */
    void saveLCModel(LCModel lcModel, boolean updateRegistryObjects)
    	throws LCMException;

    /**
     * Deleted the specified LCModel.
     * @param lcModel Object to delete.
     * @throws LCMException
     */
    void deleteLCModel(LCModel lcModel) throws LCMException;

    /**
     * Deleted the specified LCModel.
     * @param lcModel Object to delete.
     * @param updateRegistryObjects If true, all registry objects within
     * LCModel's scope will be updated.
     * @throws LCMException
     */
    void deleteLCModel(LCModel lcModel, boolean updateRegistryObjects)
    	throws LCMException;

    //	///////////////////////////////////////////////////////////////////////
	//
    //	Functional Nodes
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new functional node in the registry. Functional nodes are used
     * to link registry types to containers that provide the "extra features"
     * for those types.
     * @return The specified LCMNode instance.
     * @throws LCMException
     */
    LCMNode createLCMNode() throws LCMException;

    /**
     * Saves the specified LCMNode instance.
     * @param node LCMNode instance to save.
     * @throws LCMException
     */
    void saveLCMNode(LCMNode node) throws LCMException;

    /**
     * Deletes the specified instance.
     * @param node LCMNode instance to delete.
     * @throws LCMException
     */
    void deleteLCMNode(LCMNode node) throws LCMException;
}
