/*
 * Returns the index of the first variable term, e.g. 1 for p(a, X, Y); a literal with no variables
 * raises IllegalArgumentException.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;

public class BaseVariablePositionSelector implements VariablePositionSelector {

  @Override
  public int selectVariablePosition(OrdinaryLiteral ol) {
    for(int i = 0; i < ol.getTerms().size(); i++) {
      if (ol.getTerms().get(i).isVariable()) {
        return i;
      }
    }

    throw new IllegalArgumentException("Ground literal found. No variables to select.");
  }
}
