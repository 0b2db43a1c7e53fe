package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

/**
 * A literal whose truth is computed rather than stored: comparisons, booleans and custom operations.
 */
public abstract class BuiltInLiteral extends Literal
{
    public abstract String getOperationName();

    /**
     * Prints the terms in list form, e.g. TRUE[] or f[x, y].
     */
    @Override
    public String toString()
    {
        return getOperationName() + getTerms();
    }
}
