/*
 * Event carrying the built-in literal from a goal that was found violated, stored and returned as
 * given.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.events;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BuiltInLiteral;

public class GoalBuiltInLiteralViolation extends Event {

    private final BuiltInLiteral builtInLiteral;

    public GoalBuiltInLiteralViolation(BuiltInLiteral builtInLiteral) {
        this.builtInLiteral = builtInLiteral;
    }

    public BuiltInLiteral getBuiltInLiteral() {
        return builtInLiteral;
    }


}
