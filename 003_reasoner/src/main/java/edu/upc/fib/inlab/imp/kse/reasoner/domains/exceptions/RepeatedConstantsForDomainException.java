/*
 * Unchecked exception the order VIPs throw when two constants share one numeric value.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.exceptions;

public class RepeatedConstantsForDomainException extends RuntimeException {

    public RepeatedConstantsForDomainException(String message) {
        super(message);
    }
}
