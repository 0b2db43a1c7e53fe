package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

/**
 * A named argument of an atom or a built-in literal: either a variable or a constant.
 */
public abstract class Term
{
    private final String name;

    protected Term(final String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public abstract boolean isVariable();

    public boolean isConstant()
    {
        return !isVariable();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
