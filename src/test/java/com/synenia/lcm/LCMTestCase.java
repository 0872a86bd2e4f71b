/*
 * Base for the lifecycle tests. Before each test it opens a new connection and takes the business
 * lifecycle manager from it, along with the runtime and admin managers of one lifecycle registry
 * service. Helpers build and save models, organizations and services, and find states by name, so
 * each subclass starts from the same setup.
 */
package com.synenia.lcm;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.lcmapi.LCMAdminManager;
import com.synenia.lcmapi.LCMFactory;
import com.synenia.lcmapi.LCMRegistryService;
import com.synenia.lcmapi.LCMRuntimeManager;
import com.synenia.lcmapi.LCModel;
import com.synenia.lcmapi.LCState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;

import org.junit.Before;

public abstract class LCMTestCase {
	protected SyneNiaConnection connection;
	protected BusinessLifeCycleManager blcm;
	protected LCMRuntimeManager runtime;
	protected LCMAdminManager admin;
	protected Concept serviceType;

	@Before
	public void connect() throws Exception {
		connection = new SyneNiaConnection();
		blcm = connection.getRegistryService().getBusinessLifeCycleManager();
		LCMRegistryService service = LCMFactory.newInstance().createLCMRegistryService(connection);
		runtime = service.getLCMRuntimeManager();
		admin = service.getLCMAdminManager();
		// The service is only used for its object type and is never saved.
		serviceType = blcm.createService("").getObjectType();
	}

	/**
	 * @return a saved model of the types whose states have the names, each the next of the one
	 * before, the first initial.
	 */
	protected LCModel model(Collection<Concept> types, String... names) throws Exception {
		// Example: names Design, Test, Production give initial state Design, with Design leading
		// to Test and Test to Production. With no names, the saved model has no states and no
		// initial state.
		LCModel model = admin.createLCModel();
		LCState previous = null;
		for (String name : names) {
			LCState state = admin.createLCState();
			state.setName(name);
			// Each state joins the model before it is linked to the one before it.
			model.addStates(List.of(state));
			if (previous == null) {
				model.setInitialState(state);
			} else {
				previous.addNextStates(List.of(state));
			}
			previous = state;
		}
		// The types are enabled only after all states exist, and the model is saved once at the
		// end.
		model.addEnabledTypes(types);
		admin.saveLCModel(model);
		return model;
	}

	protected static LCState state(LCModel model, String name) throws Exception {
		// Linear search by name; with duplicate names the first state in getStates order wins, and
		// no match gives null.
		for (LCState state : model.getStates()) {
			if (state.getName().equals(name)) {
				return state;
			}
		}
		return null;
	}

	protected static List<String> names(Collection<LCState> states) throws Exception {
		List<String> names = new ArrayList<>();
		// Keeps the iteration order of the collection, so assertions on the result also check
		// order.
		for (LCState state : states) {
			names.add(state.getName());
		}
		return names;
	}

	protected Organization organization(String name) throws Exception {
		Organization org = blcm.createOrganization(name);
		blcm.saveObjects(List.of(org));
		return org;
	}

	protected Service service(Organization org) throws Exception {
		// A null organization is allowed, and several tests call service(null).
		Service service = blcm.createService("service");
		((SyneNiaRegistryObject) service).setSubmittingOrganization(org);
		blcm.saveObjects(List.of(service));
		return service;
	}
}
