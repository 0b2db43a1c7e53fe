/*
 * A term whose isVariable is false, so substitutions always return it unchanged.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

/**
 * A constant term.
 */
public class Constant extends Term
{
    public Constant(final String name)
    {
        super(name);
    }

    @Override
    public boolean isVariable()
    {
        return false;
    }
}
