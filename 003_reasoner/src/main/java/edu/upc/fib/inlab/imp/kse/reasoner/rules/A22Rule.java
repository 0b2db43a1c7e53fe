/*
 * Expands a node by recording the selected ordinary literal as a fact, producing exactly one child
 * whose goal no longer contains the literal. If the EDB already holds a fact for the literal's
 * atom, only the goal changes. Otherwise a fact labeled with the node's label is added to the EDB,
 * and the maintained constraints that the finder reports as possibly implicated by the literal's
 * predicate are merged into the conditions to enforce.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;
import edu.upc.fib.inlab.imp.kse.reasoner.ConditionsToEnforce;
import edu.upc.fib.inlab.imp.kse.reasoner.EDB;
import edu.upc.fib.inlab.imp.kse.reasoner.Goal;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.Label;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledFact;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.Fact;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.PossiblePredicateImplicationFinder;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class A22Rule implements CQCRule<OrdinaryLiteral> {

    PossiblePredicateImplicationFinder implicationFinder;

    public A22Rule(PossiblePredicateImplicationFinder implicationFinder) {
        Objects.requireNonNull(implicationFinder);
        this.implicationFinder = implicationFinder;
    }

    @Override
    public List<CQCState> expandNode(CQCNode<OrdinaryLiteral> node) {
        CQCState state = node.getState();
        LiteralSelection<OrdinaryLiteral> literalSelection = node.getLiteralSelection();
        Label<OrdinaryLiteral> nodeLabel = node.getLabel();

        OrdinaryLiteral selectedLiteral = literalSelection.getLiteral();

        // The child goal is built before the EDB check because both outcomes drop the selected
        // literal.
        Goal nextGoal = Goal.builder().addAllFrom(state.goal()).remove(selectedLiteral).build();

        EDB edb = state.edb();
        Atom atom = selectedLiteral.getAtom();

        // Building a Fact throws IllegalArgumentException if the atom has any variable term, so
        // the selected literal must be fully ground here.
        if (edb.contains(new Fact(atom))) {
            return buildDescendants(nextGoal, state.conditionsToEnforce(), state.edb(), state);
        }


        // The finder receives the maintained constraints copied into a set, so duplicates collapse
        // before the search.
        Set<LogicConstraint> logicConstraintsToCheck = new HashSet<>(state.conditionsToMaintain().logicConstraints());
        List<LogicConstraint> conditionsToAdd = implicationFinder.getPossiblyImplicatedConstraints(selectedLiteral.getPredicate(), logicConstraintsToCheck).stream().toList();

        ConditionsToEnforce newCTE = buildNewCTE(conditionsToAdd, state.conditionsToEnforce());

        EDB nextEDB = buildNewEDB(state, selectedLiteral, nodeLabel);

        return buildDescendants(nextGoal, newCTE, nextEDB, state);
    }

    private static List<CQCState> buildDescendants(
        Goal goal,
        ConditionsToEnforce conditionsToEnforce,
        EDB facts,
        CQCState state
    )
    {
        return List.of(
            new CQCState(
                goal,
                conditionsToEnforce,
                facts,
                state.conditionsToMaintain(),
                state.availableConstants()
            )
        );
    }

    private static ConditionsToEnforce buildNewCTE(
        List<LogicConstraint> conditionsToAdd,
        ConditionsToEnforce conditionsToEnforce
    ) {
        return new ConditionsToEnforce.ConditionsToEnforceBuilder(conditionsToEnforce).union(conditionsToAdd).build();
    }

    private static EDB buildNewEDB(CQCState state, OrdinaryLiteral selectedLiteral, Label<OrdinaryLiteral> label) {
        // The child EDB holds all facts of the parent EDB plus one labeled fact for the selected
        // atom.
        return EDB.builder().addAllFrom(state.edb()).addFact(new LabeledFact(selectedLiteral.getAtom(), label)).build();
    }
}
