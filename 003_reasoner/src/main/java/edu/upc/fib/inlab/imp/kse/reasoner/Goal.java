/*
 * Wraps the literals still to be proved in a CQC state and iterates over them in list order.
 * applySubstitution builds a new goal and leaves this one as it was. The builder collects literals
 * into a list, and build wraps that list in a new ImmutableLiteralsList.
 */
package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ImmutableLiteralsList;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledObject;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.utils.LabeledObjectFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * The conjunction of literals still to satisfy in a CQC state.
 */
public record Goal(ImmutableLiteralsList literalsList) implements Iterable<Literal> {

    public boolean isEmpty() {
        return literalsList.isEmpty();
    }

    public Literal get(int index) {
        return literalsList.get(index);
    }

    @Override
    public Iterator<Literal> iterator() {
        return literalsList.iterator();
    }

    /**
     * Each substituted literal keeps the label of the literal it came from, since backjumping
     * follows repairs through those labels.
     */
    public Goal applySubstitution(Substitution substitution) {
        // Applies the substitution to the whole list at once; the loop then restores labels
        // literal by literal.
        ImmutableLiteralsList substituted = literalsList.applySubstitution(substitution);
        List<Literal> result = new ArrayList<>();
        for (Literal literal : substituted) {
            // Looks up each substituted literal's original in the list. When that original is a
            // LabeledObject its label is reattached to the new literal; otherwise the literal is
            // kept without one.
            Optional<Literal> original = substituted.getOriginalLiteral(literal);
            if (original.isPresent() && original.get() instanceof LabeledObject labeledObject) {
                result.add(LabeledObjectFactory.createLabeledLiteral(literal, labeledObject.getLabel()));
            } else {
                result.add(literal);
            }
        }
        // Keeps the order of the substituted list, so index positions in the goal stay the same.
        return new Goal(new ImmutableLiteralsList(result));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return literalsList.toString();
    }

    /**
     * Builds a goal literal by literal.
     */
    public static class Builder {

        private final List<Literal> literals = new ArrayList<>();

        public Builder addAllFrom(Goal goal) {
            // Appends in order and keeps duplicates.
            literals.addAll(goal.literalsList());
            return this;
        }

        public Builder add(Literal literal) {
            literals.add(literal);
            return this;
        }

        /**
         * Removes the first literal equal to the given one.
         */
        public Builder remove(Literal literal) {
            // Does nothing when no literal matches.
            literals.remove(literal);
            return this;
        }

        public Goal build() {
            return new Goal(new ImmutableLiteralsList(literals));
        }
    }
}
