/*
 * Event reporting that a derivation passed its size limit. It records the node being expanded, the
 * state of the child that would be produced from it, and the limit in force, so a listener can see
 * what was about to be built.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.events;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;

public class DerivationSizeThresholdExceededEvent extends Event {

    private final CQCNode<Literal>  currentNode;
    private final CQCState childState;
    /**
     * The limit value as supplied by whoever raises the event; nothing here checks it against the
     * node or the state.
     */
    private final int threshold;

    public DerivationSizeThresholdExceededEvent(CQCNode<Literal> currentNode, CQCState childState, int threshold) {
        this.currentNode = currentNode;
        this.childState = childState;
        this.threshold = threshold;
    }

    public CQCNode<Literal> getCurrentNode() {
        return currentNode;
    }

    public CQCState getChildState() {
        return childState;
    }

    public int getThreshold() {
        return threshold;
    }

}
