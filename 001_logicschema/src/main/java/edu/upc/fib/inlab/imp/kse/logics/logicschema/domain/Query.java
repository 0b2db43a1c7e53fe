/*
 * Holds a conjunctive query as a copied list of head terms and a body wrapped in an
 * ImmutableLiteralsList, so neither can change after building.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import java.util.List;

/**
 * A conjunctive query: head terms over a body of literals.
 */
public class Query
{
    private final List<Term> headTerms;
    private final ImmutableLiteralsList body;

    public Query(final List<Term> headTerms, final List<Literal> body)
    {
        this.headTerms = List.copyOf(headTerms);
        this.body = new ImmutableLiteralsList(body);
    }

    public List<Term> getHeadTerms()
    {
        return headTerms;
    }

    public ImmutableLiteralsList getBody()
    {
        return body;
    }
}
