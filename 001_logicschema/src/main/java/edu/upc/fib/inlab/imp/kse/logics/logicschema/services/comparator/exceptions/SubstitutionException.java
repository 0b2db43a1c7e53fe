package edu.upc.fib.inlab.imp.kse.logics.logicschema.services.comparator.exceptions;

/**
 * Raised when a domain and a range of terms do not form a substitution.
 */
public class SubstitutionException extends RuntimeException
{
    /**
     * Unchecked; thrown while building a Substitution.
     */
    public SubstitutionException(final String message)
    {
        super(message);
    }
}
