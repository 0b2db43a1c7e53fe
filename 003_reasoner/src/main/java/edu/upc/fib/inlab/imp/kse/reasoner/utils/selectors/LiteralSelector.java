/*
 * Strategy for choosing which literal of a CQC state to process next.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;

public interface LiteralSelector {
  <T extends Literal> LiteralSelection<T> selectLiteral(CQCState state);
}
