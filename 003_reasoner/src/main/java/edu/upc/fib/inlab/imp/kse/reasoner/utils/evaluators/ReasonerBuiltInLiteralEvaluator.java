/*
 * Evaluates ground built-in literals. Comparisons are decided numerically when both constants
 * parse as numbers, and by string order otherwise. Boolean built-ins report their own value. Any
 * other kind of built-in, or one that still holds variables, raises a RuntimeException.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils.evaluators;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BooleanBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.Optional;

public class ReasonerBuiltInLiteralEvaluator implements BuiltInLiteralEvaluator {

  @Override
  public boolean evaluateBuiltIn(BuiltInLiteral bl) {
    if (!bl.isGround()) {
      throw new RuntimeException("Invalid built in: can not evaluate built in literal with variables");
    }

    if (bl instanceof ComparisonBuiltInLiteral cbl) {
      // These casts rely on the ground check above.
      Constant a = (Constant) cbl.getLeftTerm();
      Constant b = (Constant) cbl.getRightTerm();
      Optional<BigDecimal> numericA = getConstantAsNumber(a);
      Optional<BigDecimal> numericB = getConstantAsNumber(b);

      // Numeric order needs both sides to parse. With "5" and "a" only one side parses, so the
      // names are compared as strings.
      if (numericA.isPresent() && numericB.isPresent()) {
        return numberComparison(cbl, numericA.get(), numericB.get());
      } else {
        return stringComparison(cbl, a.getName(), b.getName());
      }
    } else if (bl instanceof BooleanBuiltInLiteral bbl) {
      return bbl.isTrue();
    }

    throw new RuntimeException("Not implemented yet: Custom built in evaluation");
  }

  private Optional<BigDecimal> getConstantAsNumber(Constant c) {
    return NumberUtils.parseNumber(c.getName());
  }

  private boolean numberComparison(ComparisonBuiltInLiteral cbl, BigDecimal numberA, BigDecimal numberB) {
    // compareTo, unlike equals, takes 1 and 1.0 as the same value.
    int comparison = numberA.compareTo(numberB);

    // The switch covers every operator, so no default branch is needed.
    return switch (cbl.getOperator()) {
      case LESS_THAN -> comparison < 0;
      case LESS_OR_EQUALS -> comparison <= 0;
      case EQUALS -> comparison == 0;
      case GREATER_THAN -> comparison > 0;
      case GREATER_OR_EQUALS -> comparison >= 0;
      case NOT_EQUALS -> comparison != 0;
    };
  }

  /**
   * Uses String.compareTo, which orders by UTF-16 code units, so "B" sorts before "a" and "abc"
   * sorts before "abd".
   */
  private boolean stringComparison(ComparisonBuiltInLiteral cbl, String aName, String bName) {
    return switch (cbl.getOperator()) {
      case LESS_THAN -> aName.compareTo(bName) < 0;
      // Holds when the names are equal or when aName sorts first.
      case LESS_OR_EQUALS -> aName.equals(bName)  || aName.compareTo(bName) < 0;
      case EQUALS -> aName.equals(bName);
      case GREATER_THAN -> aName.compareTo(bName) > 0;
      case GREATER_OR_EQUALS -> aName.equals(bName) || aName.compareTo(bName) > 0;
      case NOT_EQUALS -> !aName.equals(bName);
    };
  }

}
