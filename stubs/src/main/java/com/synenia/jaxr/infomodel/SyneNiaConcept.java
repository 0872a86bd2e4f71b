/* Stand-in for SyneNia's concept: jaxr-impl's concept with an object type. */
package com.synenia.jaxr.infomodel;

import com.sun.xml.registry.uddi.infomodel.ConceptImpl;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

public class SyneNiaConcept extends ConceptImpl implements SyneNiaRegistryObject {
	private Concept objectType;

	public SyneNiaConcept(RegistryObject parent, String name, String value) throws JAXRException {
		super(parent, name, value);
	}

	@Override
	public Concept getObjectType() {
		return objectType;
	}

	@Override
	public void setObjectType(Concept objectType) {
		this.objectType = objectType;
	}
}
