/*
 * Common contract of the expansion rules: each maps a search node to its descendant states,
 * possibly none.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;

import java.util.List;

public interface CQCRule<T extends Literal> {

    List<CQCState> expandNode(CQCNode<T> node);
}
