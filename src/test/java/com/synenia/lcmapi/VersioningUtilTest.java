/*
 * Tests VersioningUtil against the registry behind the connection inherited from LCMTestCase. The
 * tests cover version chains of services filtered by activation state, states of a model and of
 * its new version, a policy that yields a superseded next state, and moving an object to a state
 * by name. setUp gives each test an active model with Design and Production states and a service
 * in Design.
 */
package com.synenia.lcmapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.softwareag.synenia.policy.PolicyManagerFactory;
import com.softwareag.synenia.policy.api.Policy;
import com.softwareag.synenia.policy.api.PolicyActionInstance;
import com.softwareag.synenia.policy.api.PolicyParameter;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.lcm.LCMTestCase;
import com.synenia.registry.versionmanagementservices.VersionManager;
import com.synenia.registry.versionmanagementservices.VersionManagerFactory;

import java.util.List;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Service;

import org.junit.Before;
import org.junit.Test;

public class VersioningUtilTest extends LCMTestCase {
	/**
	 * Key of the concept that classifies a version as one the Active lookups return; INACTIVE's
	 * concept marks the versions that getOlderInactiveVersion accepts.
	 */
	private static final String ACTIVE = "uddi:62410da4-ef68-11dc-a886-8d8e456028eb";
	private static final String INACTIVE = "uddi:62410da4-ef68-11dc-a886-f5386022f3ac";

	private VersioningUtil util;
	private LCModel model;
	private Service service;

	@Before
	public void setUp() throws Exception {
		util = new VersioningUtil(connection);
		model = model(List.of(serviceType), "Design", "Production");
		model.setModelState(LCModelState.ACTIVE);
		service = service(null);
		runtime.setLCState(service, state(model, "Design"));
	}

	private Service version(String activationState) throws Exception {
		Service version = service(null);
		version.addClassification(blcm.createClassification(registryObject(activationState)));
		return version;
	}

	private Concept registryObject(String key) throws Exception {
		return (Concept) connection.getRegistryService().getBusinessQueryManager().getRegistryObject(key);
	}

	private Concept concept(String key) throws Exception {
		Concept concept = blcm.createConcept(null, key, key);
		// The key is set before saving so that registered policies and lookups can later find this
		// concept under exactly this key.
		concept.setKey(blcm.createKey(key));
		blcm.saveObjects(List.of(concept));
		return concept;
	}

	@Test
	public void olderAndNewerVersionsAreFilteredByActivationState() throws Exception {
		Service first = version(INACTIVE);
		Service second = version(ACTIVE);
		Service third = version(INACTIVE);
		VersionManager versionManager = VersionManagerFactory.getInstance(new JAXRAccessor(connection));
		// Builds the chain first, second, third, with only the middle version classified active,
		// so each lookup below must skip or stop at the inactive ends.
		versionManager.createVersion(first, second);
		versionManager.createVersion(second, third);
		assertEquals(second, util.getOlderActiveVersion(third));
		assertEquals(first, util.getOlderInactiveVersion(second));
		assertEquals(List.of(second, first), util.getOlderVersions(third));
		assertEquals(second, util.getNewerActiveVersion(first));
		// Null because second's only older version, first, is inactive; the next line is null for
		// the same reason, since third is second's only newer version.
		assertNull(util.getOlderActiveVersion(second));
		assertNull(util.getNewerActiveVersion(second));
	}

	@Test
	public void newerStateComesFromTheActiveNewVersionOfTheModel() throws Exception {
		Concept design = state(model, "Design").getStateConcept();
		// The new model version starts out not active, so until it is activated below,
		// getNewerActiveModelStateIfApplicable hands back the state it was given.
		LCModel version = runtime.getNewVersion(model);
		Concept newDesign = state(version, "Design").getStateConcept();
		assertSame(newDesign, util.getNewerVersionState(design, version));
		assertNull(util.getNewerVersionState(newDesign, model));
		assertSame(design, util.getNewerActiveModelStateIfApplicable(design));
		version.setModelState(LCModelState.ACTIVE);
		assertSame(newDesign, util.getNewerActiveModelStateIfApplicable(design));
		assertSame(newDesign, util.getNewerActiveModelStateIfApplicable(newDesign));
	}

	@Test
	public void supersededNextStateComesFromAPostStateChangePolicy() throws Exception {
		Concept template = concept("uddi:90430bd4-f70d-11dc-a221-af9107c72691");
		Concept superseded = concept("uddi:08ad3c8b-6ac7-11de-8d2c-9f430ece65bc");
		// A policy whose action template has another key is ignored, even though its parameter
		// names the superseded concept.
		register(concept("uddi:other"), superseded);
		// The right template with the Active concept as value is ignored too, so the template and
		// the parameter value must both match.
		register(template, registryObject(ACTIVE));
		assertNull(util.getSupersededNextState(service));
		// The two earlier policies stay registered. The answer comes from the state this policy is
		// registered in, Production, though the service itself is still in Design.
		register(template, superseded);
		assertEquals("Production", util.getSupersededNextState(service).getName());
		assertNull(util.getSupersededNextState(null));
	}

	/**
	 * Registers a policy scoped to the test's service, in the model's Production state, for the
	 * event type stored under the fixed key, with one action whose only parameter carries the
	 * given value.
	 */
	private void register(Concept template, Concept value) throws Exception {
		PolicyActionInstance action = new PolicyActionInstance(template,
				new PolicyParameter("Change Activation State To", (SyneNiaRegistryObject) value));
		PolicyManagerFactory.getPolicyQueryManager(connection).registerPolicy(new Policy(List.of(service),
				registryObject("uddi:0d2de5a8-7509-11dd-b203-cfc036a30b53"), state(model, "Production").getStateConcept(),
				List.of(action)));
	}

	@Test
	public void setToStateMovesTheObjectToTheStateOfThatName() throws Exception {
		// An unknown state name leaves the object in its current state instead of failing.
		util.setToState(service, "Unknown");
		assertEquals("Design", runtime.getLCState(service).getName());
		util.setToState(service, "Production");
		assertEquals("Production", runtime.getLCState(service).getName());
	}
}
