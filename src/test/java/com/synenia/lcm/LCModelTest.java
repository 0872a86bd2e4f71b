/*
 * Covers lifecycle models from end to end. Tests save a model and read it back through a second
 * service, and check that activation rejects invalid models. They check the boolean results of
 * adding and removing, that activating a new version supersedes the old one, and lookups that
 * prefer an organization's active model. They check the supertype fallback and the built-in model
 * that governs models themselves.
 */
package com.synenia.lcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.synenia.lcmapi.LCMException;
import com.synenia.lcmapi.LCMFactory;
import com.synenia.lcmapi.LCMRuntimeManager;
import com.synenia.lcmapi.LCModel;
import com.synenia.lcmapi.LCModelState;
import com.synenia.lcmapi.LCState;
import com.synenia.resourceaccess.managers.ResourceAccessManager;

import java.util.List;
import java.util.Map;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;

import org.junit.Test;

public class LCModelTest extends LCMTestCase {

	@Test
	public void modelSavedThroughOneServiceIsFoundThroughAnother() throws Exception {
		// Builds Design, Test and Production in a chain. The next lines then make Production
		// Design's only next and preferred state and drop Test.
		LCModel model = model(List.of(serviceType), "Design", "Test", "Production");
		model.setDisplayName(blcm.createInternationalString("Services"));
		LCState design = state(model, "Design");
		design.addNextStates(List.of(state(model, "Production")));
		design.removeNextState(state(model, "Test"));
		design.setPreferredNextState(state(model, "Production"));
		model.removeState(state(model, "Test"));
		admin.saveLCModel(model);
		// The model is found again later by the key id of its classification scheme.
		String key = model.getModelClassificationScheme().getKey().getId();

		// A separate service on the same connection proves that the edits were saved and not only
		// held in memory.
		LCMRuntimeManager other = LCMFactory.newInstance().createLCMRegistryService(connection).getLCMRuntimeManager();
		LCModel found = other.findLCModel(key);
		assertEquals("Services", found.getDisplayName().getValue());
		assertEquals(List.of("Design", "Production"), names(found.getStates()));
		assertEquals(List.of("Production"), names(state(found, "Design").getNextStates()));
		assertEquals("Production", state(found, "Design").getPreferredNexState().getName());
		assertEquals("Design", found.getInitialState().getName());
		assertEquals(List.of(serviceType), found.getEnabledTypes());
		// The model was never activated, so it is inactive, and it is global because no
		// organization was set.
		assertTrue(found.isInactive() && found.isGlobal() && other.isLCModel(found.getModelClassificationScheme()));
		assertEquals(List.of(found), other.findInactiveModels());
		// An unknown key gives null instead of an exception.
		assertNull(other.getLCModel("uddi:none"));

		// The deletion made through the found object is seen through the original runtime manager.
		found.deleteModel();
		assertNull(runtime.getLCModel(key));
		assertTrue(runtime.findAllModels().isEmpty());
	}

	@Test
	public void validateRejectsDuplicateStateNamesDuplicateTypesAndNoInitialState() throws Exception {
		// Two states named Design must make activation fail with a message naming the state.
		assertInvalid(model(List.of(serviceType), "Design", "Design"), "more than one state named Design");
		LCModel model = model(List.of(serviceType), "Design");
		LCModelImpl impl = (LCModelImpl) model;
		// Writes the enabled-types slot directly with the same key twice, since addEnabledTypes
		// returns false for a type that is already there.
		impl.rs.setValues(impl.scheme, LCModelImpl.ENABLED_TYPES_SLOT_NAME,
				List.of(serviceType.getKey().getId(), serviceType.getKey().getId()));
		assertInvalid(model, "enables a registry object type more than once");
		// With no names, the model has no states, and activation must fail for the missing initial
		// state.
		assertInvalid(model(List.of(serviceType)), "has no initial state");
		// A fresh model without states reports false for SUPERSEDED from activable.
		assertFalse(model(List.of(serviceType)).activable(LCModelState.SUPERSEDED));
	}

	/**
	 * Activation must throw an LCMException whose message contains the text, and the model must
	 * stay inactive afterwards.
	 */
	private static void assertInvalid(LCModel model, String message) throws Exception {
		try {
			model.setModelState(LCModelState.ACTIVE);
			fail(message);
		} catch (LCMException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
			assertTrue(model.isInactive());
		}
	}

	@Test
	public void addingAndRemovingReturnFalseForWhatIsThereOrMissing() throws Exception {
		LCModel model = model(List.of(serviceType), "Design");
		LCModel other = model(List.of(), "Design");
		// Each call returns false: the state and the type are already present, the new state was
		// never added, and the parent concept was never enabled.
		assertFalse(model.addStates(List.of(state(model, "Design"))));
		assertFalse(model.addEnabledTypes(List.of(serviceType)));
		assertFalse(model.removeState(admin.createLCState()));
		assertFalse(model.removeEnabledTypes(List.of(serviceType.getParentConcept())));

		// Enabling the type on the other model returns true, and the next assertion shows that the
		// type no longer appears on the first model.
		assertTrue(other.addEnabledTypes(List.of(serviceType)));
		assertTrue(model.getEnabledTypes().isEmpty());
	}

	@Test
	public void activatingANewVersionSupersedesTheActiveOldVersion() throws Exception {
		LCModel model = model(List.of(serviceType), "Design", "Production");
		model.setModelState(LCModelState.ACTIVE);
		// The new version links back to the active model, and the original has no old version of
		// its own.
		LCModel version = admin.createVersion(model);
		assertEquals(model, version.getOldVersion());
		assertNull(model.getOldVersion());
		// As asserted, activable gives true for SUPERSEDED and false for ACTIVE on the fresh
		// version, and false for RETIRED on the active original.
		assertTrue(version.isInactive() && version.activable(LCModelState.SUPERSEDED));
		assertFalse(version.activable(LCModelState.ACTIVE) || model.activable(LCModelState.RETIRED));
		// The version copies the next states, initial state and enabled types of the original.
		assertEquals(List.of("Production"), names(state(version, "Design").getNextStates()));
		assertEquals("Design", version.getInitialState().getName());
		assertEquals(List.of(serviceType), version.getEnabledTypes());

		// Activating the version moves the old active model to superseded.
		version.setModelState(LCModelState.ACTIVE);
		assertTrue(version.isActive() && model.isSuperseded());
		// A superseded model can be retired, and a fresh lookup by key sees the retired state.
		model.setModelState(LCModelState.RETIRED);
		assertTrue(runtime.getLCModel(model.getModelClassificationScheme().getKey().getId()).isRetired());
	}

	@Test
	public void lookUpsPreferTheOrganizationsActiveModel() throws Exception {
		Organization org = organization("Sales");
		LCModel global = model(List.of(serviceType), "Design");
		// An inactive global model gives an empty map, so only active models are applicable.
		assertEquals(Map.of(), runtime.getApplicableLCModels(List.of(serviceType), org));
		global.setModelState(LCModelState.ACTIVE);
		LCModel scoped = model(List.of(serviceType), "Design");
		scoped.setOrganization(org, false);
		// The scoped model is still inactive, so the active global model applies to the
		// organization.
		assertEquals(global, runtime.getApplicableLCModels(List.of(serviceType), org).get(serviceType));
		// With an organization given, findLCModel gives null while that organization's model is
		// inactive, even though a global one is active.
		assertNull(runtime.findLCModel(serviceType, org));
		scoped.setModelState(LCModelState.ACTIVE);
		assertEquals(scoped, runtime.getApplicableLCModels(List.of(serviceType), org).get(serviceType));
		// A null organization always resolves to the global model.
		assertEquals(global, runtime.getApplicableLCModels(List.of(serviceType), null).get(serviceType));
		assertEquals(scoped, runtime.findLCModel(serviceType, org));
		assertEquals(global, runtime.findLCModel(serviceType, null));
		// Both models are listed, the global one first.
		assertEquals(List.of(global, scoped), runtime.findAllLCModels(serviceType, org));
		// An organization with no model of its own gets only the global one.
		assertEquals(List.of(global), runtime.findLCModels(List.of(serviceType), List.of(organization("Other"))));
		// The parent type is enabled by no model, so nothing is found.
		assertTrue(runtime.findLCModels(List.of(serviceType.getParentConcept()), List.of(org)).isEmpty());
	}

	@Test
	public void aTypeWithoutModelTakesItsNearestSuperTypesModelWithTheFlag() throws Exception {
		Concept entryType = serviceType.getParentConcept();
		LCModel model = model(List.of(entryType), "Design");
		// Without the flag, a type that no model enables gets no model, even when its parent has
		// one.
		assertEquals(Map.of(), runtime.getApplicableLCModels(List.of(serviceType), null, false));
		assertEquals(model, runtime.getApplicableLCModels(List.of(serviceType), null, true).get(serviceType));
		// The fallback only climbs to super types; the parent's own parent does not inherit a
		// model from below.
		assertEquals(Map.of(), runtime.getApplicableLCModels(List.of(entryType.getParentConcept()), null, true));
	}

	@Test
	public void lcmForLcmAndTheTypesAndModelsThatMayBeUpdated() throws Exception {
		// The built-in model for models is not global, and isLCModel does not count it. Its states
		// are the four model states, with INACTIVE initial and ACTIVE leading only to SUPERSEDED.
		LCModel lcm = runtime.findLCMForLCM();
		assertTrue(lcm.isLCMForLCM() && !lcm.isGlobal());
		assertFalse(runtime.isLCModel(lcm.getModelClassificationScheme()));
		assertEquals(List.of("INACTIVE", "ACTIVE", "SUPERSEDED", "RETIRED"), names(lcm.getStates()));
		assertEquals(List.of("SUPERSEDED"), names(state(lcm, "ACTIVE").getNextStates()));
		assertEquals("INACTIVE", lcm.getInitialState().getName());
		assertTrue(runtime.findAllTypesApplicableForLCM().containsAll(List.of(serviceType, serviceType.getParentConcept())));

		LCModel model = model(List.of(serviceType), "Design");
		model(List.of(), "Design");
		// Update rights are granted on one scheme only, so findAllModels with the manager gives
		// just that model. Without the manager it finds both test models.
		ResourceAccessManager rao = new ResourceAccessManager();
		rao.grantUpdate(model.getModelClassificationScheme());
		assertEquals(List.of(model), runtime.findAllModels(rao));
		assertEquals(2, runtime.findAllModels().size());
	}
}
