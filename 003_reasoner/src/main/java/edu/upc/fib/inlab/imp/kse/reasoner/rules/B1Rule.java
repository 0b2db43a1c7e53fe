/*
 * Expands a node whose selected ordinary literal lies in a constraint to enforce, by unfolding
 * that constraint's body at the literal. expandNode gathers the unfolded bodies, the constraint's
 * handled literals and its label. buildNewCTE turns each body into a constraint through
 * buildNewConstraint, and the original constraint is swapped for these in the single descendant
 * that buildDescendants returns. Only the conditions to enforce change; the goal, EDB, conditions
 * to maintain and available constants pass through as they are.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ConstraintID;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ImmutableLiteralsList;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;
import edu.upc.fib.inlab.imp.kse.reasoner.ConditionsToEnforce;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.Label;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledLogicConstraint;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.NormalClauseBodyNormalizer;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class B1Rule implements CQCRule<OrdinaryLiteral> {

    @Override
    public List<CQCState> expandNode(CQCNode<OrdinaryLiteral> node) {

        CQCState state = node.getState();

        LiteralSelection<OrdinaryLiteral> literalSelection = node.getLiteralSelection();

        OrdinaryLiteral selectedLiteral = literalSelection.getLiteral();
        LogicConstraint selectedConstraint = literalSelection.getOriginLogicConstraint();

        // Unfold the selected literal; each resulting body replaces the original constraint.

        int indexOfSelectedLit = selectedConstraint.getBody().indexOf(selectedLiteral);

        // If this list is empty, the constraint is removed below and nothing takes its place.
        List<ImmutableLiteralsList> newUnfoldedBodies = selectedConstraint.getBody().unfold(indexOfSelectedLit);

        // These are carried into every new constraint, so each one starts with the same literals
        // already handled.
        Set<Literal> previouslyHandledLiterals = state.conditionsToEnforce().getHandledLiterals(selectedConstraint);

        // Null when the constraint is unlabeled; buildNewConstraint then builds a plain
        // constraint.
        Label<? extends Literal> label = selectedConstraint instanceof LabeledLogicConstraint labeledIC
                ? labeledIC.getLabel() : null;

        ConditionsToEnforce newCTE = buildNewCTE(newUnfoldedBodies, previouslyHandledLiterals, selectedConstraint.getID(),
                label);

        // The new constraints keep the original ID, so they stand in the removed constraint's
        // place.
        ConditionsToEnforce resultingCTE = new ConditionsToEnforce
                .ConditionsToEnforceBuilder(state.conditionsToEnforce())
                .remove(literalSelection.getOriginLogicConstraint())
                .fuse(newCTE).build();

        return buildDescendants(state, resultingCTE);
    }

    /**
     * Collects one constraint per body, in body order, and marks every handled literal as handled
     * in each one. With two bodies and handled set {A}, the result holds two constraints, and both
     * mark A as handled.
     */
    private static ConditionsToEnforce buildNewCTE(List<ImmutableLiteralsList> newBodies, Set<Literal> handledLiterals,
                                                   ConstraintID previousConstraintID,
                                                   Label<? extends Literal> label) {

        List<LogicConstraint> newConstraints = new ArrayList<>();
        for (ImmutableLiteralsList newBody: newBodies) {

            LogicConstraint newConstraint = buildNewConstraint(newBody, handledLiterals, previousConstraintID, label);
            newConstraints.add(newConstraint);
        }

        ConditionsToEnforce.ConditionsToEnforceBuilder conditionsToEnforceBuilder = new ConditionsToEnforce.ConditionsToEnforceBuilder();
        for (var c: newConstraints) {
            conditionsToEnforceBuilder = conditionsToEnforceBuilder.addConstraint(c);
            for (var l: handledLiterals) {
                conditionsToEnforceBuilder = conditionsToEnforceBuilder.handleLiteral(c, l);
            }
        }

        return conditionsToEnforceBuilder.build();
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

    /**
     * Drops the handled literals from the body, normalizes the rest, and puts the handled literals
     * in front. For body [A, B, C] and handled {A}, B and C are normalized and the new body is A
     * followed by them. The handled literals are prepended even if this body lacks them, in the
     * set's iteration order.
     */
    private static LogicConstraint buildNewConstraint(ImmutableLiteralsList body, Set<Literal> handledLiterals,
                                                      ConstraintID previousConstraintID,
                                                      Label<? extends Literal> label) {

        ImmutableLiteralsList notHandledLiterals = new ImmutableLiteralsList(
                body.stream().filter(l -> !handledLiterals.contains(l)).toList()
        );

        ImmutableLiteralsList normalized = new NormalClauseBodyNormalizer().normalize(notHandledLiterals);

        List<Literal> newBody = new LinkedList<>(handledLiterals);
        newBody.addAll(normalized);

        if (Objects.isNull(label)) {

            return new LogicConstraint(previousConstraintID, new ImmutableLiteralsList(newBody));

        } else {

            return new LabeledLogicConstraint(previousConstraintID, new ImmutableLiteralsList(newBody), label);
        }
    }
}
