/* Stand-in for SyneNia's service: jaxr-impl's service with an object type. */
package com.synenia.jaxr.infomodel;

import com.sun.xml.registry.uddi.infomodel.ServiceImpl;

import javax.xml.registry.infomodel.Concept;

public class SyneNiaService extends ServiceImpl implements SyneNiaRegistryObject {
	private Concept objectType;

	@Override
	public Concept getObjectType() {
		return objectType;
	}

	@Override
	public void setObjectType(Concept objectType) {
		this.objectType = objectType;
	}
}
