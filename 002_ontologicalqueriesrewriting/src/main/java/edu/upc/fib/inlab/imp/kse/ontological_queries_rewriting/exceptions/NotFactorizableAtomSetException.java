package edu.upc.fib.inlab.imp.kse.ontological_queries_rewriting.exceptions;

/**
 * It indicates that an attempt to factorize a non-factorizable atomset was given
 */
public class NotFactorizableAtomSetException extends RuntimeException {
    /**
     * Unchecked, so callers that factorize need not declare or catch it.
     */
    public NotFactorizableAtomSetException(String message) {
        super(message);
    }
}
