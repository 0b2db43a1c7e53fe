/*
 * Static equality checks that compare logic objects by structure: predicate plus term list for
 * ordinary literals and atoms, and operation name plus term list for built-ins. The literal and
 * atom checks delegate the predicate part to the predicate check.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils.comparators;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;

public class LogicObjectComparator {

  LogicObjectComparator() {
    // Throwing here leaves the static methods as the only way to use the class.
    throw new IllegalStateException("This class is not meant to instantiate. Use it as an utils class.");
  }

  public static boolean notEquals(Predicate p1, Predicate p2) {
    return !equals(p1, p2);
  }

  public static boolean equals(Predicate p1, Predicate p2) {
    return p1.equals(p2);
  }

  public static boolean equals(Literal l1, Literal l2) {
    // Both sides must be the same literal kind, otherwise the result is false. Only predicate and
    // terms are compared.
    if (l1 instanceof OrdinaryLiteral ol1 && l2 instanceof OrdinaryLiteral ol2) {
      return equals(ol1.getPredicate(), ol2.getPredicate())
          && ol1.getTerms().equals(ol2.getTerms());
    } else if (l1 instanceof BuiltInLiteral bl1 && l2 instanceof BuiltInLiteral bl2) {
      return bl1.getOperationName().equals(bl2.getOperationName())
          && bl1.getTerms().equals(bl2.getTerms());
    }
    return false;
  }

  public static boolean equals(Atom a1, Atom a2) {
    return equals(a1.getPredicate(), a2.getPredicate())
        && a1.getTerms().equals(a2.getTerms());
  }
}
