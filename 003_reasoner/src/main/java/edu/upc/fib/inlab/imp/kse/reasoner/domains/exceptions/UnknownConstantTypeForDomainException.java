/*
 * Unchecked exception DiscreteOrderVIP throws for a static constant whose name does not parse as a
 * number.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.exceptions;

public class UnknownConstantTypeForDomainException extends RuntimeException {

    public UnknownConstantTypeForDomainException(String text) {
        super(text);
    }
}
