/*
 * Removes the selected constraint from the conditions to enforce and, when possible, extends the
 * goal with a fresh zero-arity predicate. newFreshPredicate gives that predicate one derivation
 * rule for each negative ordinary literal in the constraint body, deriving it from that literal's
 * positive atom. It gives up if any such atom is already a fact in the EDB, and then the goal
 * stays as it was. Otherwise buildNewGoal appends the predicate, labeled with the node's label.
 * Either way, exactly one descendant state is returned.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.MutablePredicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.QueryFactory;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;
import edu.upc.fib.inlab.imp.kse.reasoner.ConditionsToEnforce;
import edu.upc.fib.inlab.imp.kse.reasoner.EDB;
import edu.upc.fib.inlab.imp.kse.reasoner.Goal;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.Label;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledOrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.Fact;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class B3Rule implements CQCRule<OrdinaryLiteral> {

    /**
     * Generated names are this prefix, an underscore and a random UUID.
     */
    public static final String PREDICATE_PREFIX = "Q";

    @Override
    public List<CQCState> expandNode(CQCNode<OrdinaryLiteral> node) {

        CQCState state = node.getState();

        LiteralSelection<OrdinaryLiteral> literalSelection = node.getLiteralSelection();

        Label<OrdinaryLiteral> nodeLabel = node.getLabel();

        ConditionsToEnforce newConditionsToEnforce = new ConditionsToEnforce
                .ConditionsToEnforceBuilder(state.conditionsToEnforce())
                .remove(literalSelection.getOriginLogicConstraint())
                .build();

        Optional<Predicate> freshPredicate = newFreshPredicate(state.edb(), literalSelection.getOriginLogicConstraint());

        // Empty means some negated atom already holds in the EDB; the constraint is still removed,
        // but the goal is not extended.
        if (freshPredicate.isEmpty()) {

            return buildDescendants(state, state.goal(), newConditionsToEnforce);

        } else {

            Goal newGoal = buildNewGoal(state.goal(), freshPredicate.get(), nodeLabel);

            return buildDescendants(state, newGoal, newConditionsToEnforce);
        }
    }

    private static Optional<Predicate> newFreshPredicate(EDB edb, LogicConstraint originLogicConstraint) {

        // Arity is zero, so the goal literal built from it takes no arguments.
        MutablePredicate mp = new MutablePredicate(createNewFreshPredicateName(), 0);

        for (Literal l: originLogicConstraint.getBody()) {

            // Positive and built-in literals add no rule; with no negative literals in the body,
            // the predicate is returned without derivation rules.
            if (l instanceof OrdinaryLiteral ol && ol.isNegative()) {

                Atom atom = ol.buildNegatedLiteral().getAtom();

                // One matching fact ends the loop and discards the rules built so far.
                if (edb.contains(new Fact(atom))) {

                    // If the atom is found, then the "not" cannot be accomplished

                    return Optional.empty();
                } else {

                    // Add the derivation rule "Q <- A", where A is the atom of the negative literal
                    mp.addDerivationRule(QueryFactory.createQuery(new ArrayList<>(), List.of(ol.buildNegatedLiteral())));
                }
            }
        }

        return Optional.of(mp);
    }

    private static List<CQCState> buildDescendants(CQCState state,
                                                   Goal newGoal, ConditionsToEnforce newConditionsToEnforce) {
        return List.of(new CQCState(
                newGoal,
                newConditionsToEnforce,
                state.edb(),
                state.conditionsToMaintain(),
                state.availableConstants()
        ));
    }

    private static Goal buildNewGoal(Goal goal, Predicate predicate, Label<OrdinaryLiteral> label) {

        OrdinaryLiteral ol = new LabeledOrdinaryLiteral(new Atom(predicate, new ArrayList<>()), label);

        // Existing goal literals are copied first, so the new literal comes last.
        return Goal.builder().addAllFrom(goal).add(ol).build();
    }

    private static String createNewFreshPredicateName() {

        // Each call draws a new random UUID, so repeated calls give distinct names with
        // overwhelming probability.
        return PREDICATE_PREFIX + "_" + UUID.randomUUID();
    }
}
