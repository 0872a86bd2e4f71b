/*
 * Reads and edits a lifecycle state that is stored as a registry concept. Each relation of the
 * state is a named slot on that concept, holding keys of other registry objects. Slots are read
 * back through rs.refs, rs.firstRef and rs.values, and written through rs.addRef, rs.removeRef and
 * rs.setValues, with registry calls passed through the static call and run helpers.
 * isTransitionAllowed checks the restricted-to keys against the classifications of the
 * connection's user.
 */
package com.synenia.lcm;

import static com.synenia.lcm.LCMRegistryServiceImpl.NAMESPACE;
import static com.synenia.lcm.LCMRegistryServiceImpl.call;
import static com.synenia.lcm.LCMRegistryServiceImpl.run;

import com.synenia.lcmapi.LCMException;
import com.synenia.lcmapi.LCMNode;
import com.synenia.lcmapi.LCState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * A lifecycle state, kept as a concept of its model's scheme whose slots hold the keys of its
 * next states, preferred next state, promotion nodes and restrictions.
 */
public class LCStateImpl extends AbstractLCMObject implements LCState {

	/**
	 * The slot names are package-private and prefixed with NAMESPACE, so every reader and writer
	 * of these slots must use the same constants.
	 */
	static final String NEXT_STATES_SLOT_NAME = NAMESPACE + "nextStates";
	static final String PREFERRED_NEXT_STATE_SLOT_NAME = NAMESPACE + "preferredNextState";
	static final String PROMOTION_NODES_SLOT_NAME = NAMESPACE + "promotionNodes";
	static final String RESTRICTED_TO_SLOT_NAME = NAMESPACE + "restrictedTo";

	LCStateImpl(Concept concept, LCMRegistryServiceImpl rs) {
		super(concept, rs);
	}

	/**
	 * Wraps each concept in a new LCStateImpl and keeps the input order, so an empty list gives an
	 * empty list.
	 */
	static List<LCState> states(List<Concept> concepts, LCMRegistryServiceImpl rs) {
		List<LCState> states = new ArrayList<>();
		for (Concept concept : concepts) {
			states.add(new LCStateImpl(concept, rs));
		}
		return states;
	}

	/**
	 * @return the state whose concept key the slot of ro holds first, or null.
	 */
	static LCState state(RegistryObject ro, String slotName, LCMRegistryServiceImpl rs) throws LCMException {
		// Only the first reference in the slot counts, and a slot with no references gives null
		// rather than a state.
		Concept concept = call(() -> rs.firstRef(ro, slotName));
		return concept == null ? null : new LCStateImpl(concept, rs);
	}

	@Override
	public String getName() throws LCMException {
		return call(() -> ro.getName().getValue());
	}

	@Override
	public void setName(String newName) throws LCMException {
		setDisplayName(call(() -> rs.blcm.createInternationalString(newName)));
	}

	@Override
	public Collection<LCState> getNextStates() throws LCMException {
		// Each reference in the next-states slot becomes a new state wrapper, in the order rs.refs
		// returns them.
		return call(() -> states(rs.refs(ro, NEXT_STATES_SLOT_NAME), rs));
	}

	@Override
	public LCState getPreferredNexState() throws LCMException {
		return state(ro, PREFERRED_NEXT_STATE_SLOT_NAME, rs);
	}

	@Override
	public Collection<LCMNode> getPromotionNodes() throws LCMException {
		List<LCMNode> nodes = new ArrayList<>();
		// The type argument makes refs yield registry entries, which LCMNodeImpl then wraps one by
		// one.
		for (RegistryEntry entry : call(() -> rs.<RegistryEntry> refs(ro, PROMOTION_NODES_SLOT_NAME))) {
			nodes.add(new LCMNodeImpl(entry, rs));
		}
		return nodes;
	}

	@Override
	public void addNextStates(Collection<LCState> nextStates) throws LCMException {
		for (LCState state : nextStates) {
			// Makes one addRef call per state and stores the state's concept, so an empty
			// collection leaves the slot unchanged.
			call(() -> rs.addRef(ro, NEXT_STATES_SLOT_NAME, state.getStateConcept()));
		}
	}

	@Override
	public void addPromotionNodes(Collection<LCMNode> nodes) throws LCMException {
		for (LCMNode node : nodes) {
			call(() -> rs.addRef(ro, PROMOTION_NODES_SLOT_NAME, node.getNodeRegistryEntry()));
		}
	}

	@Override
	public void removePromotionNodes(Collection<LCMNode> nodes) throws LCMException {
		for (LCMNode node : nodes) {
			// Removal matches the reference that rs.ref derives from the node's entry, while
			// adding passes the entry itself.
			call(() -> rs.removeRef(ro, PROMOTION_NODES_SLOT_NAME, rs.ref(node.getNodeRegistryEntry())));
		}
	}

	@Override
	public void removeNextState(LCState state) throws LCMException {
		call(() -> rs.removeRef(ro, NEXT_STATES_SLOT_NAME, rs.ref(state.getStateConcept())));
	}

	@Override
	public void setPreferredNextState(LCState state) throws LCMException {
		// Hands setValues a one-element list instead of adding a reference, and
		// getPreferredNexState reads back the first reference.
		run(() -> rs.setValues(ro, PREFERRED_NEXT_STATE_SLOT_NAME, List.of(rs.ref(state.getStateConcept()))));
	}

	@Override
	public void restrictTo(Collection<RegistryObject> restrictionObject) throws LCMException {
		for (RegistryObject restriction : restrictionObject) {
			// A restriction may be a concept or a classification scheme, since isTransitionAllowed
			// matches the key of either.
			call(() -> rs.addRef(ro, RESTRICTED_TO_SLOT_NAME, restriction));
		}
	}

	@Override
	public Collection getRestrictedTo() throws LCMException {
		return call(() -> rs.refs(ro, RESTRICTED_TO_SLOT_NAME));
	}

	/**
	 * True when the state has no restriction, or the connection's user is classified with one of
	 * the restriction concepts or with a concept of one of the restriction schemes.
	 */
	@Override
	public boolean isTransitionAllowed() throws LCMException {
		return call(() -> {
			// The restrictions are compared as key id strings, not as objects.
			List<String> restrictions = rs.values(ro, RESTRICTED_TO_SLOT_NAME);
			// An empty slot allows the transition at once, and each classification below can only
			// turn false into true.
			boolean allowed = restrictions.isEmpty();
			for (Object classification : rs.connection.getUser().getClassifications()) {
				Concept concept = ((Classification) classification).getConcept();
				// Example: when the slot holds the key of a Roles scheme, a user classified with
				// that scheme's Approver concept passes the second test even though Approver's own
				// key is absent. The null check lets concepts with no scheme fall through.
				allowed |= restrictions.contains(concept.getKey().getId()) || concept.getClassificationScheme() != null
						&& restrictions.contains(concept.getClassificationScheme().getKey().getId());
			}
			return allowed;
		});
	}

	@Override
	public Concept getStateConcept() {
		// The cast holds because the object was built from the concept passed to the constructor.
		return (Concept) ro;
	}
}
