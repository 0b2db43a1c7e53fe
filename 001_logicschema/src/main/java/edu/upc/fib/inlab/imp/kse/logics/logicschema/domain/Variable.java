package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

/**
 * A variable term, equal to any other variable of the same name.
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

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Variable other && getName().equals(other.getName());
    }

    @Override
    public int hashCode()
    {
        return getName().hashCode();
    }
}
