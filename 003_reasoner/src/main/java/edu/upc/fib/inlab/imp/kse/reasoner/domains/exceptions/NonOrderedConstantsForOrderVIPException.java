/*
 * Unchecked exception DiscreteOrderVIP throws when its static constants are not in ascending
 * order.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.exceptions;

public class NonOrderedConstantsForOrderVIPException extends RuntimeException {

    public NonOrderedConstantsForOrderVIPException(String message) {
        super(message);
    }
}
