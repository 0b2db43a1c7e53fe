/*
 * Picks the next literal of a CQC state. While the goal still has literals, it takes the first
 * goal literal that is ground or a positive ordinary literal. Once the goal is empty, it takes the
 * first such literal of the first condition to enforce that is not yet handled. The returned
 * selection records where the literal came from. A state with neither goal nor conditions left
 * raises an exception.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;

public class BaseLiteralSelector implements LiteralSelector {

  private static final int FIRST = 0;

  @Override
  public <T extends Literal> LiteralSelection<T> selectLiteral(CQCState state) {
    // TODO implement better ordering using preprocessing of the logic schema: collect what predicates can produce..

    if (!state.goal().isEmpty()) {
      for (Literal l: state.goal()) {
        if (isPositiveOrGround(l)) {
          return new LiteralSelection<>((T) l);
        }
      }
    } else if (state.conditionsToEnforce().isNotEmpty()) {
      LogicConstraint firstConditionToEnforce = state.conditionsToEnforce().getConstraint(FIRST);
      for (Literal l: firstConditionToEnforce.getBody()) {
        // Literals that the conditions report as handled are passed over.
        if (state.conditionsToEnforce().isNotHandled(firstConditionToEnforce, l) && isPositiveOrGround(l)) {
          return new LiteralSelection<>((T) l, firstConditionToEnforce);
        }
      }

      throw new RuntimeException("Invalid LogicConstraint with all body literals handled or with empty body.");
    }

    throw new RuntimeException("Invalid state for literal selection: state is already a solution.");
  }

  private boolean isPositiveOrGround(Literal l) {
    // select the first positive atom or any ground atom
    return l.isGround() || (l instanceof OrdinaryLiteral oLit && oLit.isPositive());
  }
}
