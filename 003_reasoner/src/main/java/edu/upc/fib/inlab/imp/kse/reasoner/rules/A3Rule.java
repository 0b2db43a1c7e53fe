/*
 * Expands a node by turning the selected ordinary literal into a new logic constraint. The literal
 * is removed from the goal, and a labeled constraint whose body is the literal's negation,
 * normalized, is added both to the conditions to enforce and to the conditions to maintain. It
 * returns exactly one child, which keeps the parent's EDB and available constants.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ConstraintID;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ImmutableLiteralsList;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.services.creation.IncrementalConstraintIDGenerator;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;
import edu.upc.fib.inlab.imp.kse.reasoner.ConditionsToEnforce;
import edu.upc.fib.inlab.imp.kse.reasoner.ConditionsToMaintain;
import edu.upc.fib.inlab.imp.kse.reasoner.Goal;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.Label;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledLogicConstraint;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.NormalClauseBodyNormalizer;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;

import java.util.List;

public class A3Rule implements CQCRule<OrdinaryLiteral> {

    @Override
    public List<CQCState> expandNode(CQCNode<OrdinaryLiteral> node) {
        CQCState state = node.getState();
        LiteralSelection<OrdinaryLiteral> literalSelection = node.getLiteralSelection();
        Label<OrdinaryLiteral> nodeLabel = node.getLabel();

        OrdinaryLiteral selectedLiteral = literalSelection.getLiteral();

        Goal nextGoal = Goal.builder().addAllFrom(state.goal()).remove(selectedLiteral).build();
        LogicConstraint newLC = buildNewLogicConstraint(selectedLiteral, nodeLabel);
        // The same constraint object is added to both collections, so the two share it.
        ConditionsToEnforce newCTE = new ConditionsToEnforce.ConditionsToEnforceBuilder(state.conditionsToEnforce()).addConstraint(newLC).build();
        ConditionsToMaintain newCTM = state.conditionsToMaintain().add(newLC);
        return buildDescendants(state, nextGoal, newCTE, newCTM);
    }

    private static LogicConstraint buildNewLogicConstraint(OrdinaryLiteral selectedLiteral, Label<OrdinaryLiteral> label) {
        ConstraintID constraintID = new IncrementalConstraintIDGenerator().newConstraintID();
        // The body has a single literal, the negation of the selected one; it is normalized before
        // the constraint is built, so the stored body is the normalized form.
        ImmutableLiteralsList body = new ImmutableLiteralsList(selectedLiteral.buildNegatedLiteral());
        ImmutableLiteralsList normalizedBody = new NormalClauseBodyNormalizer().normalize(body);
        return new LabeledLogicConstraint(constraintID, normalizedBody, label);
    }

    private static List<CQCState> buildDescendants(CQCState state, Goal newGoal, ConditionsToEnforce newConditionsToEnforce, ConditionsToMaintain newCTM) {
        return List.of(
            new CQCState(newGoal, newConditionsToEnforce, state.edb(), newCTM, state.availableConstants())
        );
    }
}
