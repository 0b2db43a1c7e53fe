package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

/**
 * The identifier of a logic constraint.
 */
public record ConstraintID(String id)
{
}
