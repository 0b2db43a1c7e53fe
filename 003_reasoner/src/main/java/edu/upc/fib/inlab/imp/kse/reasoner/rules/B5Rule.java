/*
 * Drops the constraint that owns the selected built-in literal from the conditions to enforce and
 * returns one descendant state, leaving the goal, EDB, conditions to maintain and available
 * constants unchanged.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;
import edu.upc.fib.inlab.imp.kse.reasoner.ConditionsToEnforce;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;

import java.util.List;

public class B5Rule implements CQCRule<BuiltInLiteral> {

    @Override
    public List<CQCState> expandNode(CQCNode<BuiltInLiteral> node) {

        CQCState state = node.getState();

        LiteralSelection<BuiltInLiteral> literalSelection = node.getLiteralSelection();

        // The whole origin constraint is removed, not just the selected literal, whatever its
        // other literals are.
        ConditionsToEnforce newConditionsToEnforce = new ConditionsToEnforce
                .ConditionsToEnforceBuilder(state.conditionsToEnforce())
                .remove(literalSelection.getOriginLogicConstraint())
                .build();

        return buildDescendants(state, newConditionsToEnforce);
    }

    private static List<CQCState> buildDescendants(CQCState state,
                                                   ConditionsToEnforce newConditionsToEnforce) {
        return List.of(new CQCState(
                state.goal(),
                newConditionsToEnforce,
                state.edb(),
                state.conditionsToMaintain(),
                state.availableConstants()
        ));
    }
}
