package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;

/**
 * The stack of the depth-first CQC search; its top is the current node.
 */
public class CQCDerivation {

    private final Deque<CQCNode<Literal>> nodes = new ArrayDeque<>();

    public CQCDerivation(CQCNode<Literal> root) {
        nodes.push(root);
    }

    public CQCNode<Literal> getCurrentNode() {
        // Returns null once the stack is empty.
        return nodes.peek();
    }

    public void addNode(CQCNode<Literal> node) {
        nodes.push(node);
    }

    public CQCNode<Literal> discardNode() {
        return nodes.pop();
    }

    public int size() {
        return nodes.size();
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }

    public boolean isNotEmpty() {
        return !nodes.isEmpty();
    }

    /**
     * Pops the current node, then every node above the nearest one among its repairs. Returns the
     * popped nodes in the order popped.
     */
    public List<CQCNode<Literal>> backjump() {
        List<CQCNode<Literal>> discarded = new ArrayList<>();
        // Precondition: the stack is not empty, since pop throws NoSuchElementException on an
        // empty deque.
        CQCNode<Literal> failedNode = nodes.pop();
        discarded.add(failedNode);
        Set<CQCNodeID> repairs = failedNode.getRepairs();
        // When no node on the stack is among the repairs, including when the repairs are empty,
        // this empties the whole stack.
        while (!nodes.isEmpty() && !repairs.contains(nodes.peek().getID())) {
            discarded.add(nodes.pop());
        }
        return discarded;
    }
}
