package edu.upc.fib.inlab.imp.kse.logics.logicschema.services.parser.exceptions;

/**
 * Exception raised if a constraint ID is expected but not found
 */
public class ExpectingConstraintID extends RuntimeException
{
    public ExpectingConstraintID()
    {
        // The message is fixed and carries no detail of where parsing stopped.
        super("Expecting constraint ID");
    }
}
