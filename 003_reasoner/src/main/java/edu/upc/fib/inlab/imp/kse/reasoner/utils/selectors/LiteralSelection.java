/*
 * Holds a selected literal plus where it came from. The one-argument constructor marks a goal
 * literal with no constraint. The two-argument one marks a literal taken from the given condition
 * to enforce. The two boolean methods report that origin.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;

public class LiteralSelection<T extends Literal> {

  private final T literal;
  private final LiteralOrigin literalOrigin;
  private final LogicConstraint originLogicConstraint;

  public LiteralSelection(T lit) {
    this.literal = lit;
    this.literalOrigin = LiteralOrigin.GOAL;
    // Goal selections have no constraint, so getOriginLogicConstraint returns null for them.
    this.originLogicConstraint = null;
  }

  public LiteralSelection(T lit, LogicConstraint logicConstraint) {
    this.literal = lit;
    this.literalOrigin = LiteralOrigin.CONDITION_TO_ENFORCE;
    this.originLogicConstraint = logicConstraint;
  }

  public T getLiteral() {
    return this.literal;
  }

  public LogicConstraint getOriginLogicConstraint() {
    return this.originLogicConstraint;
  }

  public boolean selectedGoalLiteral() {
    return this.literalOrigin.equals(LiteralOrigin.GOAL);
  }

  public boolean selectedConditionLiteral() {
    return this.literalOrigin.equals(LiteralOrigin.CONDITION_TO_ENFORCE);
  }

  private enum LiteralOrigin {
    GOAL,
    CONDITION_TO_ENFORCE
  }
}
