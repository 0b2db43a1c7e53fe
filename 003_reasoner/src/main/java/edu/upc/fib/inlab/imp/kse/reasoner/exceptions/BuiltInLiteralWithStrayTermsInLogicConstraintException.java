/*
 * Unchecked reasoner exception for a built-in literal with stray terms in a logic constraint.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.exceptions;

public class BuiltInLiteralWithStrayTermsInLogicConstraintException extends IMPReasonerException {

    public BuiltInLiteralWithStrayTermsInLogicConstraintException(String message) {
        super(message);
    }

}
