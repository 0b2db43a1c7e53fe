/*
 * Unchecked exception with a fixed message and no arguments, the opposite case of
 * ExpectingConstraintID.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.services.parser.exceptions;

public class NotExpectingConstraintID extends RuntimeException
{
    public NotExpectingConstraintID()
    {
        super("Not expecting constraint ID");
    }
}
