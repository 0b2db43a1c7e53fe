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

    /**
     * A variable equals any variable of the same name, and a constant any constant of the same
     * name, whatever its subclass, so a labelled or virtual copy stands for the same value.
     */
    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Term other && isVariable() == other.isVariable() && name.equals(other.name);
    }

    /**
     * Name only, which keeps equal terms hashing alike; a variable and a constant of one name
     * share a hash yet are unequal.
     */
    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
