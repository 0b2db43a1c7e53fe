/*
 * Expands a node whose selected ordinary literal is matched against the EDB, by instantiating the
 * owning constraint with each substitution the EDB returns. When the literal is the last one not
 * yet handled and at least one substitution exists, the outcome is decided at once. A ground
 * literal of positive arity yields no descendants, a propositional one throws, and a non-ground
 * one yields a single state holding the constraint instantiated with the first substitution.
 * Otherwise buildNewCTE replaces the constraint with one instance per substitution. Each instance
 * marks the selected position and the earlier handled literals as handled. buildLogicConstraint
 * performs every instantiation and carries labels over from facts and original literals.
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
import edu.upc.fib.inlab.imp.kse.reasoner.EDB;
import edu.upc.fib.inlab.imp.kse.reasoner.exceptions.IMPReasonerException;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.Label;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledFact;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledLogicConstraint;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledObject;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.utils.LabeledObjectFactory;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class B2Rule implements CQCRule<OrdinaryLiteral> {

    @Override
    public List<CQCState> expandNode(CQCNode<OrdinaryLiteral> node) {

        CQCState state = node.getState();

        LiteralSelection<OrdinaryLiteral> literalSelection = node.getLiteralSelection();

        OrdinaryLiteral selectedLiteral = literalSelection.getLiteral();
        LogicConstraint selectedConstraint = literalSelection.getOriginLogicConstraint();

        // Substitutions from the EDB that match the selected literal
        List<EDB.SubstitutionCause> substitutions = state.edb().getSubstitutions(selectedLiteral);

        // Both this flag and a non-empty substitution list are needed to close the constraint now
        // instead of only instantiating it.
        boolean lastLiteral = state.conditionsToEnforce().isLastNotHandled(selectedConstraint, selectedLiteral);

        if (lastLiteral && !substitutions.isEmpty()) {

            if (selectedLiteral.isGround()) {

                // The ground last not handled literal is matched, so a failure node is generated

                if (selectedLiteral.getArity() > 0) {

                    // An empty list means the node has no descendants.
                    return new ArrayList<>();
                } else {

                    // The propositional case has not been taken into account

                    throw new IMPReasonerException("REASONING CASE NOT SUPPORTED!");
                }

            } else {

                // This branch uses only one substitution, however many the EDB returned.
                return List.of(generateSterileState(state, substitutions, literalSelection));
            }
        } else {

            // Reached when the literal is not the last unhandled one or the EDB has no match. With
            // no substitutions buildNewCTE is empty, so the constraint is removed with nothing in
            // its place.
            Set<Literal> previouslyHandledLiterals = state.conditionsToEnforce().getHandledLiterals(selectedConstraint);

            Label<Literal> label = selectedConstraint instanceof LabeledLogicConstraint labeledIC
                    ? labeledIC.getLabel() : null;

            ConditionsToEnforce newConditionsToEnforce = buildNewCTE(selectedLiteral, selectedConstraint, substitutions,
                    previouslyHandledLiterals, label);

            ConditionsToEnforce resultingCTE = new ConditionsToEnforce
                    .ConditionsToEnforceBuilder(state.conditionsToEnforce())
                    .remove(literalSelection.getOriginLogicConstraint())
                    .fuse(newConditionsToEnforce).build();

            return buildDescendants(state, resultingCTE);
        }
    }

    /**
     * Replaces the origin constraint with its instance under the first substitution and marks the
     * previously handled literals as handled in that instance. Unlike buildNewCTE, it does not
     * also mark the literal at the selected index as handled.
     */
    private CQCState generateSterileState(CQCState state, List<EDB.SubstitutionCause> substitutions,
                                          LiteralSelection<OrdinaryLiteral> literalSelection) {

        EDB.SubstitutionCause selectedSubstitution = selectSubstitution(substitutions);

        LogicConstraint originLogicConstraint = literalSelection.getOriginLogicConstraint();

        int selectedLiteralIndex = originLogicConstraint.getBody().indexOf(literalSelection.getLiteral());

        // As in the other branch, the instance keeps the label of the constraint it replaces.
        Label<Literal> label = originLogicConstraint instanceof LabeledLogicConstraint labeledIC
                ? labeledIC.getLabel() : null;

        LogicConstraint newConstraint = buildLogicConstraint(originLogicConstraint, selectedSubstitution,
                selectedLiteralIndex, label);

        ConditionsToEnforce.ConditionsToEnforceBuilder resultingCTE = new ConditionsToEnforce
                .ConditionsToEnforceBuilder(state.conditionsToEnforce())
                .remove(originLogicConstraint)
                .addConstraint(newConstraint);

        Set<Literal> previouslyHandledLiterals = state.conditionsToEnforce().getHandledLiterals(originLogicConstraint);

        for (Literal previouslyHandledLit: previouslyHandledLiterals) {

            resultingCTE = resultingCTE.handleLiteral(newConstraint, previouslyHandledLit);
        }

        return new CQCState(
                state.goal(),
                resultingCTE.build(),
                state.edb(),
                state.conditionsToMaintain(),
                state.availableConstants()
        );
    }

    /**
     * Builds one instance per substitution, in list order. For substitutions s1 and s2 the result
     * holds two constraints with the same ID. Each has the literal at the selected index and every
     * previously handled literal marked as handled.
     */
    private static ConditionsToEnforce buildNewCTE(OrdinaryLiteral selectedLiteral, LogicConstraint constraint,
                                                   List<EDB.SubstitutionCause> substitutions,
                                                   Set<Literal> previouslyHandledLiterals,
                                                   Label<? extends Literal> label) {

        ConditionsToEnforce.ConditionsToEnforceBuilder newConditionsToEnforceBuilder =
                new ConditionsToEnforce.ConditionsToEnforceBuilder();

        // The index is taken from the original body and used on each substituted body, so both are
        // read at the same position.
        int selectedLiteralIndex = constraint.getBody().indexOf(selectedLiteral);

        for (EDB.SubstitutionCause sub: substitutions) {

            LogicConstraint logicConstraint = buildLogicConstraint(constraint, sub, selectedLiteralIndex, label);

            newConditionsToEnforceBuilder = newConditionsToEnforceBuilder.addConstraint(logicConstraint)
                    .handleLiteral(logicConstraint, logicConstraint.getBody().get(selectedLiteralIndex));

            for (Literal previouslyHandledLit: previouslyHandledLiterals) {

                newConditionsToEnforceBuilder = newConditionsToEnforceBuilder
                        .handleLiteral(logicConstraint, previouslyHandledLit);
            }
        }

        return newConditionsToEnforceBuilder.build();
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
     * Called only when the list is non-empty, as expandNode checks, so get(0) has an element.
     */
    private EDB.SubstitutionCause selectSubstitution(List<EDB.SubstitutionCause> substitutions) {
        return substitutions.get(0);
    }

    /**
     * Applies the substitution to the whole body, then rebuilds the body position by position so
     * that labels are kept. At the selected index, a labeled fact's label is used. At any other
     * position, a literal whose original, as reported by getOriginalLiteral, is labeled is wrapped
     * again with that label. All other literals are added unchanged.
     */
    private static LogicConstraint buildLogicConstraint(LogicConstraint constraint, EDB.SubstitutionCause sub,
                                                        int selectedLiteralIndex,
                                                        Label<? extends Literal> label) {

        ImmutableLiteralsList literalsAfterSubstitution = constraint.getBody().applySubstitution(sub.substitution());

        List<Literal> newBody = new ArrayList<>();

        for (int i = 0; i < literalsAfterSubstitution.size(); i++) {

            Literal literal = literalsAfterSubstitution.get(i);

            // Only the literal that matched the fact takes the fact's label; this check runs
            // before the original-literal lookup, so it takes precedence at that index.
            if (i == selectedLiteralIndex && sub.fact() instanceof LabeledFact labeledFact) {

                newBody.add(LabeledObjectFactory.createLabeledLiteral(literal, labeledFact.getLabel()));

            } else {

                Optional<Literal> possibleOriginalLiteral = literalsAfterSubstitution.getOriginalLiteral(literal);

                if (possibleOriginalLiteral.isPresent()
                        && possibleOriginalLiteral.get() instanceof LabeledObject labeledObject) {

                    newBody.add(LabeledObjectFactory.createLabeledLiteral(literal, labeledObject.getLabel()));

                } else {

                    newBody.add(literal);
                }
            }
        }

        // The instance keeps the original constraint's ID, and its label when one is given.
        ConstraintID constraintID = constraint.getID();

        if (Objects.isNull(label)) {

            return new LogicConstraint(
                    constraintID,
                    newBody
            );

        } else {

            return new LabeledLogicConstraint(
                    constraintID,
                    newBody,
                    label
            );
        }
    }
}
