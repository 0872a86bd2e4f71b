/* Stand-in for SyneNia's registry object: a registry object that answers its object type. */
package com.synenia.jaxr.infomodel;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;

public interface SyneNiaRegistryObject extends RegistryObject {

	void setSubmittingOrganization(Organization organization) throws JAXRException;
}
