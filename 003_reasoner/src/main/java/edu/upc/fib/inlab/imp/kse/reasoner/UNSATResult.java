package edu.upc.fib.inlab.imp.kse.reasoner;

/**
 * An unsatisfiable goal, with the schema constraints that explain it.
 */
public record UNSATResult(Explanation explanation) implements ReasonerResult {

    @Override
    public boolean isSatisfiable() {
        // Always false; the reasons are in explanation.
        return false;
    }
}
