/*
 * Event reporting that an EDB limit was passed. It records the node being expanded, the state of
 * the child that would follow, and the limit in force at that point.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.events;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;

public class EDBThresholdExceededEvent extends Event {

    private final CQCNode<Literal>  currentNode;
    private final CQCState childState;
    /**
     * Stored exactly as passed in; this class never compares it with the node or the child state.
     */
    private final int threshold;

    public EDBThresholdExceededEvent(CQCNode<Literal> currentNode, CQCState childState, int threshold) {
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
