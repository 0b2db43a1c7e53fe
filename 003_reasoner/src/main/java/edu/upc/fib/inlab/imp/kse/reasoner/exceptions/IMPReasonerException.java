/*
 * Unchecked base exception of the reasoner, built with or without a message.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.exceptions;

public class IMPReasonerException extends RuntimeException {
    public IMPReasonerException() {
        super();
    }

    public IMPReasonerException(String message) {
        super(message);
    }

}
