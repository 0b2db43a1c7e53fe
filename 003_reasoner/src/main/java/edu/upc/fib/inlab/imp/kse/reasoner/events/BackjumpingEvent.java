/*
 * Event carrying the search nodes discarded by a backjump. The list reference is stored as passed
 * and the getter returns that same list, so any change a caller makes to it shows through.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.events;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;

import java.util.List;

public class BackjumpingEvent extends Event{

    private final List<CQCNode<Literal>> discardedNodes;

    public BackjumpingEvent(List<CQCNode<Literal>> discardedNodes) {
        this.discardedNodes = discardedNodes;
    }

    public List<CQCNode<Literal>> getDiscardedNodes() {
        return discardedNodes;
    }
}
