/*
 * Pairs an operation name with an ordered, copied term list. Substitution rebuilds it with mapped
 * terms, and equality needs the same name and the same terms in the same order.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;

import java.util.List;
import java.util.Objects;

/**
 * A built-in literal of a named operation over terms.
 */
public class CustomBuiltInLiteral extends BuiltInLiteral
{
    private final String operationName;
    private final List<Term> terms;

    public CustomBuiltInLiteral(final String operationName, final List<Term> terms)
    {
        this.operationName = operationName;
        // List.copyOf keeps later changes to the caller's list out and throws on a null term.
        this.terms = List.copyOf(terms);
    }

    @Override
    public String getOperationName()
    {
        return operationName;
    }

    @Override
    public List<Term> getTerms()
    {
        return terms;
    }

    @Override
    public CustomBuiltInLiteral applySubstitution(final Substitution substitution)
    {
        // Printing comes from BuiltInLiteral, e.g. name f over x and 1 gives f[x, 1].
        return new CustomBuiltInLiteral(operationName, terms.stream().map(substitution::apply).toList());
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof CustomBuiltInLiteral other && operationName.equals(other.operationName)
                && terms.equals(other.terms);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(operationName, terms);
    }
}
