/*
 * Moves services through the states of a two-state model, Design then Production, that is active
 * for services. The model is built and activated before each test. The tests cover accepted and
 * rejected moves, restricted states that wait for approval, batch moves with one status per
 * object, and model updates that reassign states to the objects in scope.
 */
package com.synenia.lcm;

import static com.synenia.lcmapi.LCStateChangeStatus.OK;
import static com.synenia.lcmapi.LCStateChangeStatus.PENDING;
import static com.synenia.lcmapi.LCStateChangeStatus.REJECTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.synenia.lcmapi.LCMException;
import com.synenia.lcmapi.LCModel;
import com.synenia.lcmapi.LCModelState;
import com.synenia.lcmapi.LCRegistryObjectState;
import com.synenia.lcmapi.LCState;

import java.util.List;

import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.junit.Before;
import org.junit.Test;

public class LCStateChangeTest extends LCMTestCase {
	private LCModel model;
	private LCState design;
	private LCState production;

	@Before
	public void activateModel() throws Exception {
		model = model(List.of(serviceType), "Design", "Production");
		model.setModelState(LCModelState.ACTIVE);
		design = state(model, "Design");
		production = state(model, "Production");
	}

	@Test
	public void objectMovesFromTheInitialStateToItsNextState() throws Exception {
		Service service = service(null);
		assertNull(runtime.getLCState(service));
		assertNull(runtime.findLCModel(service));
		// Production is rejected because an object with no state may only enter the initial state.
		assertEquals(REJECTED, runtime.setLCState(service, production));
		assertEquals(OK, runtime.setLCState(service, design));
		// Moving from Design to Design again is rejected, since Design is not one of its own next
		// states.
		assertEquals(REJECTED, runtime.setLCState(service, design));
		// A state from another model is rejected even though it has the same name.
		assertEquals(REJECTED, runtime.setLCState(service, state(model(List.of(), "Design"), "Design")));
		assertEquals(OK, runtime.setLCState(service, production));

		LCRegistryObjectState state = runtime.getLCState(service);
		assertEquals("Production", state.getName());
		assertFalse(state.isPendingStateChange());
		assertEquals(model, runtime.findLCModel(service));
		// The export objects are the model's scheme followed by the concepts of the states the
		// object went through, in that order.
		assertEquals(List.of(model.getModelClassificationScheme(), design.getStateConcept(), production.getStateConcept()),
				runtime.getLcmRelatedExportObjects(service));
		// A service that never moved has no related export objects.
		assertTrue(runtime.getLcmRelatedExportObjects(service(null)).isEmpty());
	}

	@Test
	public void restrictedStateIsPendingUntilApprovedOrRejected() throws Exception {
		ClassificationScheme roles = blcm.createClassificationScheme("Roles", "");
		Concept approver = blcm.createConcept(roles, "Approver", "Approver");
		production.restrictTo(List.of(approver));
		Service service = service(null);
		runtime.setLCState(service, design);
		// Production is restricted to Approver, which the user lacks, so the object stays in
		// Design with Production pending.
		assertEquals(PENDING, runtime.setLCState(service, production));
		LCRegistryObjectState state = runtime.getLCState(service);
		assertEquals("Design", state.getName());
		assertTrue(state.isPendingStateChange());
		assertEquals("Production", state.getPendingState().getName());

		// Approval fails while the user lacks the Approver classification.
		assertFails(() -> runtime.approveStateChange(service), "not allowed");
		// Rejection must name the pending state, so naming Design fails and naming Production
		// clears it.
		assertFails(() -> runtime.rejectStateChange(service, design), "is not Design");
		runtime.rejectStateChange(service, production);
		assertFalse(runtime.getLCState(service).isPendingStateChange());
		assertFails(() -> runtime.approveStateChange(service), "no pending state change");
		assertFails(() -> runtime.rejectStateChange(service), "no pending state change");

		// Requests the move again, then gives the user the Approver classification so that
		// approval succeeds.
		runtime.setLCStateEx(service, production);
		connection.getUser().addClassification(blcm.createClassification(approver));
		runtime.approveStateChange(service);
		assertEquals("Production", runtime.getLCState(service).getName());
		// Restricting Design to the whole Roles scheme still allows the move, because Approver
		// belongs to that scheme.
		design.restrictTo(List.of(roles));
		assertEquals(OK, runtime.setLCState(service(null), design));
	}

	/**
	 * Lets assertFails take lambdas that throw checked exceptions.
	 */
	private interface Call {
		void run() throws Exception;
	}

	private static void assertFails(Call call, String message) throws Exception {
		try {
			call.run();
			fail(message);
		} catch (LCMException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void batchGivesOneStatusForEachObjectInOrder() throws Exception {
		Service first = service(null);
		Service second = service(null);
		// The second service is placed straight in Production, bypassing the initial state.
		runtime.setInitialLCState(List.of(second), production);
		// Statuses follow the input order: the first move from no state to the initial Design is
		// OK, while Production to Design is rejected.
		assertEquals(List.of(OK, REJECTED), runtime.setLCState(List.<RegistryObject> of(first, second), design));
		assertEquals(List.of("Design", "Production"),
				List.of(runtime.getLCState(first).getName(), runtime.getLCState(second).getName()));
	}

	@Test
	public void updateRegistryObjectsActsOnTheObjectsInScope() throws Exception {
		Organization sales = organization("Sales");
		Service ours = service(sales);
		Service theirs = service(organization("Other"));
		LCModel scoped = model(List.of(), "Draft");
		scoped.setOrganization(sales, false);
		scoped.setModelState(LCModelState.ACTIVE);
		// Passing true applies the scoped model to the Sales service at once, while the Other
		// service stays without a state.
		scoped.addEnabledTypes(List.of(serviceType), true);
		assertEquals("Draft", runtime.getLCState(ours).getName());
		assertNull(runtime.getLCState(theirs));

		// Saving the global model with true gives the Other service Design and leaves the Sales
		// service in Draft.
		admin.saveLCModel(model, true);
		assertEquals("Draft", runtime.getLCState(ours).getName());
		assertEquals("Design", runtime.getLCState(theirs).getName());

		Organization hr = organization("HR");
		// Moving the model to HR with true also moves the Sales service's submitting organization.
		scoped.setOrganization(hr, true);
		assertEquals(hr, ours.getSubmittingOrganization());
		// Removing the type with true clears the Sales service's state, and deleting the global
		// model with true clears the Other service's state.
		scoped.removeEnabledTypes(List.of(serviceType), true);
		assertNull(runtime.getLCState(ours));
		admin.deleteLCModel(model, true);
		assertNull(runtime.getLCState(theirs));
	}
}
