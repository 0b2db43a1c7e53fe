package edu.upc.fib.inlab.imp.kse.reasoner;

/**
 * The answer of the reasoner: a SATResult with a sample database, or an UNSATResult with an
 * explanation.
 */
public interface ReasonerResult {

    /**
     * True for SATResult, false for UNSATResult.
     */
    boolean isSatisfiable();
}
