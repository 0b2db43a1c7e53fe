/*
 * Event raised at the start of a reasoning step. It holds the derivation current at that moment
 * for listeners to inspect.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.events;

import edu.upc.fib.inlab.imp.kse.reasoner.CQCDerivation;

public class CQCStepStartEvent extends Event {

    private final CQCDerivation derivation;

    public CQCStepStartEvent(CQCDerivation derivation) {
        this.derivation = derivation;
    }

    public CQCDerivation getDerivation() {
        return derivation;
    }
}
