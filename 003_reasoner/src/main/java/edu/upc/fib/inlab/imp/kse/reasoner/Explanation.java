/*
 * Collects the constraints that explain an unsatisfiable result in an insertion-ordered set, so
 * each constraint appears once, in the order first added.
 */
package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The schema constraints behind an unsatisfiable answer.
 */
public class Explanation {

    private final Set<LogicConstraint> logicConstraints;

    public Explanation() {
        this(Set.of());
    }

    public Explanation(Set<LogicConstraint> logicConstraints) {
        // The copy is what lets addLogicConstraint and merge work even when built from the
        // immutable Set.of() of the default constructor.
        this.logicConstraints = new LinkedHashSet<>(logicConstraints);
    }

    public void addLogicConstraint(LogicConstraint logicConstraint) {
        logicConstraints.add(logicConstraint);
    }

    public void merge(Explanation other) {
        logicConstraints.addAll(other.logicConstraints);
    }

    public Set<LogicConstraint> getLogicConstraints() {
        // Read-only view, so changes go through addLogicConstraint or merge.
        return Collections.unmodifiableSet(logicConstraints);
    }

    @Override
    public String toString() {
        return logicConstraints.toString();
    }
}
