package edu.upc.fib.inlab.imp.kse.reasoner;

/**
 * A satisfiable goal: a database that satisfies it and the schema, and the derivation size reached.
 */
public record SATResult(EDB edb, int derivationSize) implements ReasonerResult {

    @Override
    public boolean isSatisfiable() {
        // Always true; the sample database is edb.
        return true;
    }
}
