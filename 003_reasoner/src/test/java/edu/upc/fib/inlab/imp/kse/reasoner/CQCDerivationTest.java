/*
 * Builds a derivation of four stacked nodes and checks which nodes backjump pops and where it
 * stops, as decided by each node's set of repair IDs.
 */
package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ImmutableLiteralsList;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicSchema;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Variable;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.DomainController;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.A1Rule;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.CQCRule;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tests the backjumping of CQCDerivation. */
class CQCDerivationTest {

    /**
     * One state with an empty goal and an empty schema, shared by every node.
     */
    final CQCState state = new CQCState(new Goal(new ImmutableLiteralsList()), new ConditionsToEnforce(),
            EDB.createEmpty(), new ConditionsToMaintain(List.of()),
            new DomainController(new LogicSchema(Set.of(), Set.of())).buildAvailableConstants());
    final List<CQCNode<Literal>> n = List.of(node(), node(), node(), node());
    /**
     * The derivation starts at n0; the constructor adds n1 to n3, leaving n3 as the current,
     * failed node.
     */
    final CQCDerivation derivation = new CQCDerivation(n.get(0));

    CQCDerivationTest() {
        n.subList(1, 4).forEach(derivation::addNode);
    }

    @SuppressWarnings("unchecked")
    CQCNode<Literal> node() {
        // Casting through CQCRule<?> lets A1Rule stand as a CQCRule<Literal>; the unchecked
        // warning is suppressed on the method.
        var rule = (CQCRule<Literal>) (CQCRule<?>) new A1Rule();
        var literal = new OrdinaryLiteral(new Atom(new Predicate("p", 1), List.of(new Variable("x"))));
        return new CQCNode<>(state, rule, new LiteralSelection<>(literal));
    }

    @Test
    void backjumpStopsAtARepairOfTheFailedNode() {
        n.get(3).getRepairs().add(n.get(1).getID());
        n.get(2).getRepairs().add(n.get(0).getID());

        // Backjumping pops n3 and n2 and stops at n1, a repair of the failed n3; n2's own repair
        // n0 is not followed.
        assertEquals(List.of(n.get(3), n.get(2)), derivation.backjump());
        assertSame(n.get(1), derivation.getCurrentNode());
    }

    @Test
    void backjumpWithoutRepairEmptiesTheStack() {
        // With no repairs anywhere, every node is popped, top first, and the derivation is left
        // empty.
        assertEquals(List.of(n.get(3), n.get(2), n.get(1), n.get(0)), derivation.backjump());
        assertTrue(derivation.isEmpty());
    }
}
