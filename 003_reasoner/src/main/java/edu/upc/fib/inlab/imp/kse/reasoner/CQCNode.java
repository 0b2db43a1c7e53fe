/*
 * Holds one node of the depth-first CQC search: its state, the literal selection and the rule
 * chosen for it, plus a list of child states that callers walk with hasNextChild and nextChild.
 * The children are computed by the rule on the first call to isLeaf, hasNextChild or nextChild. A
 * cursor then hands out each child once, in list order. Repairs and the explanation start empty
 * and are filled in by callers as branches below the node fail. CQCDerivation.backjump reads the
 * repairs to decide how far to unwind.
 */
package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.Label;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.CQCRule;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A node of the CQC derivation: a state, the literal selected in it and the rule that expands it,
 * with the repairs and explanation gathered when its branches fail.
 */
public class CQCNode<T extends Literal> {

    /**
     * Shared by every node of every type argument, so two nodes built in the same run get
     * different ids. AtomicInteger keeps that true if nodes are built on several threads.
     */
    private static final AtomicInteger nextId = new AtomicInteger();

    private final CQCNodeID id = new CQCNodeID(nextId.getAndIncrement());
    private final CQCState state;
    private final CQCRule<T> rule;
    private final LiteralSelection<T> literalSelection;
    private final Label<T> label = new Label<>(this);
    /**
     * Expanded on first use, so a node that is never visited never runs its rule.
     */
    private List<CQCState> children;
    /**
     * Only ever grows, so a node cannot restart its children once they have been handed out.
     */
    private int nextChildIndex = 0;
    private Set<CQCNodeID> repairs = new HashSet<>();
    private Explanation explanation = new Explanation();

    public CQCNode(CQCState state, CQCRule<T> rule, LiteralSelection<T> literalSelection) {
        this.state = state;
        this.rule = rule;
        this.literalSelection = literalSelection;
    }

    public CQCState getState() {
        return state;
    }

    public CQCRule<T> getRule() {
        return rule;
    }

    public LiteralSelection<T> getLiteralSelection() {
        return literalSelection;
    }

    public CQCNodeID getID() {
        return id;
    }

    public Label<T> getLabel() {
        return label;
    }

    public boolean isLeaf() {
        return children().isEmpty();
    }

    public boolean hasNextChild() {
        return nextChildIndex < children().size();
    }

    public CQCState nextChild() {
        // Reads and then increments, so the first call returns child 0. Calling it when
        // hasNextChild is false makes List.get throw IndexOutOfBoundsException.
        return children().get(nextChildIndex++);
    }

    private List<CQCState> children() {
        if (children == null) {
            // The rule receives this node, so it can read its state and literal selection. An
            // empty result is cached too, which makes isLeaf stay true.
            children = rule.expandNode(this);
        }
        return children;
    }

    public Set<CQCNodeID> getRepairs() {
        // Returns the live set, not a copy, so callers that add to it change this node.
        return repairs;
    }

    public void setRepairs(Set<CQCNodeID> repairs) {
        // Copies the given set, so later addRepairs calls leave the caller's set unchanged.
        this.repairs = new HashSet<>(repairs);
    }

    public void addRepairs(Collection<CQCNodeID> repairs) {
        this.repairs.addAll(repairs);
    }

    public Explanation getExplanation() {
        return explanation;
    }

    public void setExplanation(Explanation explanation) {
        // Keeps the given object itself, so later addPartialExplanation calls also change that
        // object.
        this.explanation = explanation;
    }

    public void addPartialExplanation(Explanation partialExplanation) {
        explanation.merge(partialExplanation);
    }

    @Override
    public String toString() {
        return "CQCNode " + id + " [" + rule.getClass().getSimpleName() + " on " + literalSelection.getLiteral() + "]";
    }
}
