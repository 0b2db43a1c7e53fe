/*
 * Unchecked exception whose message embeds the given predicate name, e.g. "Predicate P does not
 * exists".
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.exceptions;

public class PredicateNotExists extends RuntimeException
{
    public PredicateNotExists(final String predicateName)
    {
        super("Predicate " + predicateName + " does not exists");
    }
}
