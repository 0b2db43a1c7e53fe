/*
 * A term whose isVariable is true, so substitutions may map it and unfolding may rename it.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

/**
 * A variable term.
 */
public class Variable extends Term
{
    public Variable(final String name)
    {
        super(name);
    }

    @Override
    public boolean isVariable()
    {
        return true;
    }
}
