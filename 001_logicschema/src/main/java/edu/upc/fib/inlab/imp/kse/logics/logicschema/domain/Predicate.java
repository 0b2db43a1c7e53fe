/*
 * Names a predicate with its arity and a rule list that starts empty. The list is protected so a
 * subclass can append to it, and the predicate counts as derived once any rule is present.
 * Equality and hash use only name and arity, so the rules play no part.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A predicate of a given arity; it is derived when it has derivation rules. Two predicates are
 * equal by name and arity.
 */
public class Predicate
{
    private final String name;
    private final int arity;
    protected final List<DerivationRule> derivationRules = new ArrayList<>();

    public Predicate(final String name, final int arity)
    {
        this.name = name;
        this.arity = arity;
    }

    public String getName()
    {
        return name;
    }

    public int getArity()
    {
        return arity;
    }

    public List<DerivationRule> getDerivationRules()
    {
        // A read-only view, not a copy: rules a subclass adds later show through it.
        return Collections.unmodifiableList(derivationRules);
    }

    public boolean isDerived()
    {
        return !derivationRules.isEmpty();
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Predicate other && arity == other.arity && name.equals(other.name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(name, arity);
    }

    @Override
    public String toString()
    {
        // E.g. name p with arity 2 prints p/2.
        return name + "/" + arity;
    }
}
