/*
 * Event naming the logic constraint found violated. The constructor's argument is kept in a field
 * with a shorter name and returned as is by the getter.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.events;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;

public class ConstraintViolationEvent extends Event {

    private final LogicConstraint logicConstraint;

    public ConstraintViolationEvent(LogicConstraint originLogicConstraint) {
        this.logicConstraint = originLogicConstraint;
    }

    public LogicConstraint getLogicConstraint() {
        return logicConstraint;
    }

}
