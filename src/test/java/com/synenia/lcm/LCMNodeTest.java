/*
 * Saves lifecycle nodes through the admin manager and checks them through the runtime manager. The
 * checks cover persisted fields, type-based import URLs, and promotion nodes on a state. Deleted
 * nodes, and nodes whose types were removed, must drop out of the lookups.
 */
package com.synenia.lcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synenia.lcmapi.LCMFactory;
import com.synenia.lcmapi.LCMNode;
import com.synenia.lcmapi.LCMRuntimeManager;
import com.synenia.lcmapi.LCModel;
import com.synenia.lcmapi.LCState;

import java.util.List;

import javax.xml.registry.infomodel.Concept;

import org.junit.Test;

public class LCMNodeTest extends LCMTestCase {

	private LCMNode node(String name, String url, Concept type) throws Exception {
		LCMNode node = admin.createLCMNode();
		node.setDisplayName(blcm.createInternationalString(name));
		node.setConfigurationUrl(url);
		node.addRegistryTypes(List.of(type));
		admin.saveLCMNode(node);
		return node;
	}

	@Test
	public void nodeSavedThroughOneServiceIsFoundThroughAnother() throws Exception {
		// An unsaved concept is created only to get the object type of concepts, so the second
		// node serves a different type from the first.
		Concept conceptType = blcm.createConcept(null, "", "").getObjectType();
		LCMNode policies = node("Policies", "http://localhost/policies", serviceType);
		node("Taxonomy", "http://localhost/taxonomy", conceptType);

		// A second service built on the same connection shows that the node comes back from the
		// registry and not from the first service's objects.
		LCMRuntimeManager other = LCMFactory.newInstance().createLCMRegistryService(connection).getLCMRuntimeManager();
		LCMNode found = other.getLCMNode(policies.getNodeRegistryEntry().getKey().getId());
		assertEquals("Policies", found.getDisplayName().getValue());
		assertEquals("http://localhost/policies", found.getConfigurationUrl());
		assertEquals(List.of(serviceType), found.getRegistryTypes());
		assertEquals(2, other.findAllLCMNodes().size());
		assertEquals(List.of("http://localhost/policies"), other.getLCMNodeURLsForImport(service(null)));
		// conceptType is itself a concept, and the lookup gives only the node registered for
		// concepts.
		assertEquals(List.of("http://localhost/taxonomy"), other.getLCMNodeURLsForImport(conceptType));

		LCModel model = model(List.of(serviceType), "Design");
		LCState design = state(model, "Design");
		design.addPromotionNodes(List.of(found));
		// The state is looked up again from the model, and the node read back equals the one first
		// saved.
		assertEquals(List.of(policies), state(model, "Design").getPromotionNodes());
		design.removePromotionNodes(List.of(policies));
		assertTrue(design.getPromotionNodes().isEmpty());
	}

	@Test
	public void removedTypesDeletedNodesAndUnknownIdsAreNotFound() throws Exception {
		LCMNode node = node("Policies", "http://localhost/policies", serviceType);
		node.removeRegistryType(serviceType.getKey().getId());
		assertTrue(node.getRegistryTypes().isEmpty());
		// Once its only type is removed, the node no longer supplies an import URL for services.
		assertTrue(runtime.getLCMNodeURLsForImport(service(null)).isEmpty());
		admin.deleteLCMNode(node);
		assertTrue(runtime.findAllLCMNodes().isEmpty());
		assertNull(runtime.getLCMNode(node.getNodeRegistryEntry().getKey().getId()));
		// An id that matches no node gives null rather than an exception.
		assertNull(runtime.getLCMNode("uddi:none"));
	}
}
