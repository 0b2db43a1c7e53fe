/*
 * Represents a built-in literal that is true or false whatever the terms, since it has none.
 * Substitution therefore leaves it unchanged, and two instances are equal exactly when they hold
 * the same value.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;

import java.util.List;

/**
 * The built-in literal TRUE or FALSE.
 */
public class BooleanBuiltInLiteral extends BuiltInLiteral
{
    private final boolean value;

    public BooleanBuiltInLiteral(final boolean value)
    {
        this.value = value;
    }

    public boolean isTrue()
    {
        return value;
    }

    @Override
    public String getOperationName()
    {
        // With no terms, the inherited toString prints this name followed by an empty list, e.g.
        // TRUE[].
        return value ? "TRUE" : "FALSE";
    }

    @Override
    public List<Term> getTerms()
    {
        return List.of();
    }

    @Override
    public BooleanBuiltInLiteral applySubstitution(final Substitution substitution)
    {
        return new BooleanBuiltInLiteral(value);
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof BooleanBuiltInLiteral other && value == other.value;
    }

    @Override
    public int hashCode()
    {
        return Boolean.hashCode(value);
    }
}
