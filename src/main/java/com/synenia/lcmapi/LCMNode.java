package com.synenia.lcmapi;

import java.util.Collection;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryEntry;

/**
 * This class represents a functional node that is available for linking to
 * registry object types. Linking a functional node to a registry object type
 * in effect, tells Synenia that a registry object (whose types is linked
 * to a functional node) can make use of the functional node. 
 * 
 * For example, a "Policies" functional node can be linked to 
 * the <b>Service</b> registry object type. The policy functional nodes allows
 * a policy (such as a user defined runtime policy) to be attached to a 
 * <b>Service</b> registry object. From these defined policies, a 
 * <code>Policies</code> tab is made available that allows the user to
 * attach one or more policies to the service that is currently being viewed.
 */

public interface LCMNode {

	/**
	 * Attribute for tagging functional node with the URL of their configuration.
	 */
	public final static String CONFIGURATION_URL_SLOT_NAME = "{http://namespaces.SyneNia.com/Schema}configurationURL";

	/**
	 * Returns the functional node's description
	 * @return The functional node's description.
	 * @throws LCMException
	 */
	public InternationalString getDescription() throws LCMException;
	
	/**
	 * Returns the functional node's primary name.
	 * @return The functional node's primary name.
	 * @throws LCMException
	 */
	public InternationalString getDisplayName() throws LCMException;
	
	/**
	 * Gets the registry object types that are linked to this functional node.
	 * @return The registry object types that are linked to this functional
	 * node.
	 * @throws LCMException
	 */
	public Collection<Concept> getRegistryTypes() throws LCMException;
	
	/**
	 * Gets the URL against the functional node.
	 * @return The URL against the functional node.
	 * @throws LCMException
	 */
	public String getConfigurationUrl() throws LCMException;

	/**
	 * Sets the functional node's description.
	 * @param description The new description.
	 * @throws LCMException
	 */
	public void setDescription(InternationalString description) 
		throws LCMException;

	/**
	 * Sets the functional node's name.
	 * @param displayName The new name.
	 * @throws LCMException
	 */
	public void setDisplayName(InternationalString displayName) 
		throws LCMException;

	/**
	 * Sets the URL to associate with the functional node. Administrator console
	 * will load the configuration page (if any) specified by this URL when a
	 * user tries to configure the functionality provided by the functional node
	 * against a registry object.
	 * @param configurationUrl
	 * @throws LCMException
	 */
	public void setConfigurationUrl(String configurationUrl) 
		throws LCMException;
	
	/**
	 *  Links a collection of registry object types to this functional node.
	 * @param types The registry object types to link to this functional node.
	 * @throws LCMException
	 */
	public void addRegistryTypes(Collection<Concept> types) 
		throws LCMException;
	
	/**
	 * Removes (if present) the link for the given registry object type.
	 * @param typeId ID for the registry object type whose link is to be
	 * removed.
	 * @throws LCMException
	 */
	public void removeRegistryType(String typeId) throws LCMException;
	
	/**
	 * Gets RegistryEntry for a Functional Node. This method is to be used for setting Functional Node's
	 * permissions (ACL).
	 * @return RegistryEntry for a Functional Node.
	 * @throws LCMException 
	 */
	public RegistryEntry getNodeRegistryEntry() throws LCMException;
}
