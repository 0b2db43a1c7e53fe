/*
 * Keeps, for one CQC state, the ordered constraints still to check and, per constraint, the body
 * literals already dealt with. No method of the outer class changes it after construction. New
 * instances come from the nested builder, which can start from an existing one, add, remove or
 * fuse constraints and mark literals handled. Its build method then copies everything again. Both
 * the map and remove go by identity, so two equal constraints that are distinct objects count as
 * two entries.
 */
package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The constraints still to check in a state, in order, each with the body literals already
 * handled. Constraints are told apart by identity, since several may share one ID.
 */
public class ConditionsToEnforce {

    private final List<LogicConstraint> constraints;
    /**
     * An IdentityHashMap keyed by the constraint object; each value is an insertion-ordered set of
     * the literals handled so far.
     */
    private final Map<LogicConstraint, Set<Literal>> handledLiterals;

    public ConditionsToEnforce() {
        this(new ArrayList<>(), new IdentityHashMap<>());
    }

    private ConditionsToEnforce(List<LogicConstraint> constraints, Map<LogicConstraint, Set<Literal>> handledLiterals) {
        this.constraints = constraints;
        this.handledLiterals = handledLiterals;
    }

    public LogicConstraint getConstraint(int index) {
        return constraints.get(index);
    }

    public boolean isNotEmpty() {
        return !constraints.isEmpty();
    }

    public boolean isNotHandled(LogicConstraint constraint, Literal literal) {
        // A constraint that was never added counts as having nothing handled, so this returns true
        // for any literal of it.
        return !getHandledLiterals(constraint).contains(literal);
    }

    /**
     * The literal is not handled and every other literal of the constraint's body is.
     */
    public boolean isLastNotHandled(LogicConstraint constraint, Literal literal) {
        Set<Literal> handled = getHandledLiterals(constraint);
        // Body literals equal to the argument are all skipped by the filter, so a repeated literal
        // does not block the result. Example: body p(x), q(x), x<3 with p(x) and x<3 handled gives
        // true for q(x) and false for p(x).
        return !handled.contains(literal)
                && constraint.getBody().stream().filter(l -> !l.equals(literal)).allMatch(handled::contains);
    }

    public Set<Literal> getHandledLiterals(LogicConstraint constraint) {
        // A read-only view; an unknown constraint gets an empty set instead of null.
        return Collections.unmodifiableSet(handledLiterals.getOrDefault(constraint, Set.of()));
    }

    @Override
    public String toString() {
        return constraints.toString();
    }

    /**
     * Builds a new ConditionsToEnforce, empty or from another one, which stays unchanged.
     */
    public static class ConditionsToEnforceBuilder {

        private final List<LogicConstraint> constraints = new ArrayList<>();
        private final Map<LogicConstraint, Set<Literal>> handledLiterals = new IdentityHashMap<>();

        public ConditionsToEnforceBuilder() {
        }

        public ConditionsToEnforceBuilder(ConditionsToEnforce conditionsToEnforce) {
            fuse(conditionsToEnforce);
        }

        public ConditionsToEnforceBuilder addConstraint(LogicConstraint constraint) {
            // Checked on the identity map, not the list, so the same object is added once while an
            // equal but distinct constraint is still added.
            if (!handledLiterals.containsKey(constraint)) {
                constraints.add(constraint);
                handledLiterals.put(constraint, new LinkedHashSet<>());
            }
            return this;
        }

        /**
         * Adds the given constraints that are not already there.
         */
        public ConditionsToEnforceBuilder union(List<LogicConstraint> logicConstraints) {
            logicConstraints.forEach(this::addConstraint);
            return this;
        }

        public ConditionsToEnforceBuilder remove(LogicConstraint constraint) {
            // Uses == to match the identity map, so an equal but distinct constraint stays in the
            // list.
            constraints.removeIf(c -> c == constraint);
            handledLiterals.remove(constraint);
            return this;
        }

        /**
         * Adds the constraints of another ConditionsToEnforce with their handled literals.
         */
        public ConditionsToEnforceBuilder fuse(ConditionsToEnforce other) {
            for (LogicConstraint constraint : other.constraints) {
                addConstraint(constraint);
                // addConstraint has just made sure an entry exists, so get does not return null
                // here. Literals handled on either side end up handled in the result.
                handledLiterals.get(constraint).addAll(other.getHandledLiterals(constraint));
            }
            return this;
        }

        public ConditionsToEnforceBuilder handleLiteral(LogicConstraint constraint, Literal literal) {
            // The constraint must have been added first. Otherwise get returns null and add throws
            // NullPointerException.
            handledLiterals.get(constraint).add(literal);
            return this;
        }

        public ConditionsToEnforce build() {
            Map<LogicConstraint, Set<Literal>> handledCopy = new IdentityHashMap<>();
            // Copies each literal set and the list, so later builder calls cannot alter the built
            // instance.
            handledLiterals.forEach((constraint, literals) -> handledCopy.put(constraint, new LinkedHashSet<>(literals)));
            return new ConditionsToEnforce(new ArrayList<>(constraints), handledCopy);
        }
    }
}
