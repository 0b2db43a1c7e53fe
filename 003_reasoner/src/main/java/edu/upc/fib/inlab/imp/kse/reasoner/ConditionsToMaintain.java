/*
 * Holds the constraints to keep satisfied in a state; add copies the list before appending, so the
 * instance it is called on keeps its own list.
 */
package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * The constraints that every fact added later must keep satisfied.
 */
public record ConditionsToMaintain(List<LogicConstraint> logicConstraints) {

    public ConditionsToMaintain add(LogicConstraint logicConstraint) {
        List<LogicConstraint> result = new ArrayList<>(logicConstraints);
        result.add(logicConstraint);
        return new ConditionsToMaintain(result);
    }
}
