/*
 * Strategy returning the index of a term in an ordinary literal.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;

public interface VariablePositionSelector {
  int selectVariablePosition(OrdinaryLiteral ol);
}
