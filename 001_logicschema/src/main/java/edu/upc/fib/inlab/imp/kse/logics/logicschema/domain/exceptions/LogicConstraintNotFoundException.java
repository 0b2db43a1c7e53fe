package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.exceptions;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ConstraintID;

/**
 * Raised when a schema holds no logic constraint with the given ID.
 */
public class LogicConstraintNotFoundException extends RuntimeException
{
    /**
     * Unchecked, so callers of getLogicConstraintByID need not declare it.
     */
    public LogicConstraintNotFoundException(final ConstraintID id)
    {
        super("Logic constraint " + id.id() + " not found");
    }
}
