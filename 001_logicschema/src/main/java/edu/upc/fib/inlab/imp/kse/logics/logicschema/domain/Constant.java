package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

/**
 * A constant term. It equals any constant of the same name, whatever its subclass, so a labelled
 * or virtual copy stands for the same value.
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

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Constant other && getName().equals(other.getName());
    }

    @Override
    public int hashCode()
    {
        return getName().hashCode();
    }
}
