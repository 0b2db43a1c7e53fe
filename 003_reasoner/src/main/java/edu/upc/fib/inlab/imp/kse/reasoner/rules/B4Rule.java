/*
 * Handles a selected built-in literal that stays in its constraint. If it is the constraint's last
 * literal not yet handled, the node gets no descendants. Otherwise the literal is marked as
 * handled, and one descendant state is returned with the constraint still present.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;
import edu.upc.fib.inlab.imp.kse.reasoner.ConditionsToEnforce;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;

import java.util.ArrayList;
import java.util.List;

public class B4Rule implements CQCRule<BuiltInLiteral> {

    @Override
    public List<CQCState> expandNode(CQCNode<BuiltInLiteral> node) {

        CQCState state = node.getState();

        LiteralSelection<BuiltInLiteral> literalSelection = node.getLiteralSelection();

        BuiltInLiteral selectedLiteral = literalSelection.getLiteral();
        LogicConstraint constraint = literalSelection.getOriginLogicConstraint();

        // An empty list means this node has no descendant states.
        if (state.conditionsToEnforce().isLastNotHandled(constraint, literalSelection.getLiteral())) {

            return new ArrayList<>();
        }

        // Unlike the rules that remove constraints, this keeps the constraint and only adds one
        // more handled literal to it.
        ConditionsToEnforce newConditionsToEnforce = new ConditionsToEnforce
                .ConditionsToEnforceBuilder(state.conditionsToEnforce())
                .handleLiteral(constraint, selectedLiteral)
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
