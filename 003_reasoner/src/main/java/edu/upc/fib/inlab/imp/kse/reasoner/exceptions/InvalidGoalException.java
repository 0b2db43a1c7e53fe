/*
 * Unchecked reasoner exception for an invalid goal, carrying only a message.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.exceptions;

public class InvalidGoalException extends IMPReasonerException {

    public InvalidGoalException(String message) {
        super(message);
    }

}
