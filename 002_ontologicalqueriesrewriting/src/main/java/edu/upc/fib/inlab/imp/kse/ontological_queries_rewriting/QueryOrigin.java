/*
 * Enumerates the two possible origins of a query: factorization or rewriting.
 */
package edu.upc.fib.inlab.imp.kse.ontological_queries_rewriting;

public enum QueryOrigin {
    FACTORIZATION, REWRITING
}
