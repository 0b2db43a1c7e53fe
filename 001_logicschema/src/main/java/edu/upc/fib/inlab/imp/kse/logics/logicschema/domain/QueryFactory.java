/*
 * Offers one static method that builds a Query from head terms and a body; the class itself cannot
 * be instantiated.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import java.util.List;

/**
 * Builds queries.
 */
public class QueryFactory
{
    private QueryFactory()
    {
        throw new IllegalStateException("Utility class");
    }

    public static Query createQuery(final List<Term> headTerms, final List<Literal> body)
    {
        return new Query(headTerms, body);
    }
}
