/*
 * Tags an object with the search node it belongs to. id() reads the numeric identifier from that
 * node's ID.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;

public final class Label<T extends Literal> {

    private final CQCNode<T> node;

    public Label(CQCNode<T> cqcNode) {
        node = cqcNode;
    }

    public int id() {
        return node.getID().getId();
    }

    public CQCNode<T> getNode() {
        return node;
    }
}
