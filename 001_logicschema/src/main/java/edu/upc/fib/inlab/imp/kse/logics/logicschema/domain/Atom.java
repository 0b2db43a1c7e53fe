/*
 * Holds a predicate together with an ordered, unmodifiable copy of its terms, and gives value
 * equality and a matching hash over both, so atoms work as set and map keys. Substitution builds a
 * new atom instead of changing this one, and the text form comes from LogicSchemaPrinter.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.services.printer.LogicSchemaPrinter;

import java.util.List;
import java.util.Objects;

/**
 * A predicate applied to terms; equal to any atom of the same predicate and terms.
 */
public class Atom
{
    private final Predicate predicate;
    private final List<Term> terms;

    public Atom(final Predicate predicate, final List<Term> terms)
    {
        this.predicate = predicate;
        // List.copyOf keeps later changes to the caller's list out of the atom and throws
        // NullPointerException on a null term.
        this.terms = List.copyOf(terms);
    }

    public Predicate getPredicate()
    {
        return predicate;
    }

    public String getPredicateName()
    {
        return predicate.getName();
    }

    public List<Term> getTerms()
    {
        return terms;
    }

    public Atom applySubstitution(final Substitution substitution)
    {
        // The predicate is kept as is; each term goes through Substitution.apply, so unmapped
        // terms stay the very same objects.
        return new Atom(predicate, terms.stream().map(substitution::apply).toList());
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Atom other && predicate.equals(other.predicate) && terms.equals(other.terms);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(predicate, terms);
    }

    @Override
    public String toString()
    {
        return new LogicSchemaPrinter().visit(this);
    }
}
