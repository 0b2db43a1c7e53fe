/*
 * Contract for deciding whether a single built-in literal holds.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils.evaluators;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BuiltInLiteral;

public interface BuiltInLiteralEvaluator {

  boolean evaluateBuiltIn(BuiltInLiteral builtInLiteral);
}
