/*
 * Wraps one atom with a sign, reading predicate, name, terms and arity straight from the atom. A
 * negated copy keeps the atom, and a substituted copy keeps the sign. Equality needs the same sign
 * and an equal atom, and text comes from LogicSchemaPrinter, which wraps negative literals in
 * not(...).
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.services.printer.LogicSchemaPrinter;

import java.util.List;
import java.util.Objects;

/**
 * An atom, positive or negated.
 */
public class OrdinaryLiteral extends Literal
{
    private final Atom atom;
    private final boolean positive;

    public OrdinaryLiteral(final Atom atom)
    {
        this(atom, true);
    }

    public OrdinaryLiteral(final Atom atom, final boolean isPositive)
    {
        this.atom = atom;
        this.positive = isPositive;
    }

    public Atom getAtom()
    {
        return atom;
    }

    public Predicate getPredicate()
    {
        return atom.getPredicate();
    }

    public String getPredicateName()
    {
        return atom.getPredicateName();
    }

    @Override
    public List<Term> getTerms()
    {
        return atom.getTerms();
    }

    public int getArity()
    {
        // The arity is the predicate's declared one, not the size of the term list.
        return atom.getPredicate().getArity();
    }

    public boolean isPositive()
    {
        return positive;
    }

    public boolean isNegative()
    {
        return !positive;
    }

    public OrdinaryLiteral buildNegatedLiteral()
    {
        // Shares the atom, whose terms list is an unmodifiable copy, and flips only the sign.
        return new OrdinaryLiteral(atom, !positive);
    }

    @Override
    public OrdinaryLiteral applySubstitution(final Substitution substitution)
    {
        // The sign is kept; only the atom's terms change.
        return new OrdinaryLiteral(atom.applySubstitution(substitution), positive);
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof OrdinaryLiteral other && positive == other.positive && atom.equals(other.atom);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(atom, positive);
    }

    @Override
    public String toString()
    {
        return new LogicSchemaPrinter().visit(this);
    }
}
