/*
 * Unchecked reasoner exception for an invalid literal selection, carrying a message.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.exceptions;

public class InvalidLiteralSelectionException extends IMPReasonerException {

    public InvalidLiteralSelectionException(String message) {
        super(message);
    }

}
