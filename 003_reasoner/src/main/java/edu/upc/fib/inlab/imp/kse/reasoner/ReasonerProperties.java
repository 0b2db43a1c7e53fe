package edu.upc.fib.inlab.imp.kse.reasoner;

/**
 * Settings of one reasoning call: backjumping, the limits that end a search with no finite answer
 * and whether listeners are notified.
 */
public record ReasonerProperties(boolean backjumping, int edbThreshold, int derivationSizeThreshold, boolean notifyEvents) {

    public static ReasonerProperties defaultReasonerProperties() {
        // Backjumping on, EDB limit of 100 facts, derivation size limit of 1000, events notified.
        return new ReasonerProperties(true, 100, 1000, true);
    }
}
