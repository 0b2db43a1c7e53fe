package edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;
import edu.upc.fib.inlab.imp.kse.reasoner.ConditionsToEnforce;
import edu.upc.fib.inlab.imp.kse.reasoner.exceptions.BuiltInLiteralWithStrayTermsInLogicConstraintException;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.Fact;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Unlike the base selector, conditions to enforce take precedence over the goal.
 */
public class OptimizedLiteralSelector implements LiteralSelector {

  private static final int FIRST = 0;

  @Override
  public <T extends Literal> LiteralSelection<T> selectLiteral(CQCState state) {
    /*
          Selection order:
            1. literals from the first condition to enforce that are not handled yet
              1.1 the first ground built-in literal or positive ordinary literal whose predicate has no facts in the EDB
              1.2 otherwise, the first positive ordinary literal, or else the first ground negative one

            2. literals from the goal
              2.1 the first ground built-in literal
              2.2 otherwise, the first positive ordinary literal
      */
      Set<String> predicateNamesInEDB = getPredicateNamesInEDB(state);
      ConditionsToEnforce conditionsToEnforce = state.conditionsToEnforce();

      if (conditionsToEnforce.isNotEmpty()) {
        OrdinaryLiteral selectedOLit = null;
        LogicConstraint firstConditionToEnforce = conditionsToEnforce.getConstraint(FIRST);

        for (Literal lit: firstConditionToEnforce.getBody()) {
          if (conditionsToEnforce.isNotHandled(firstConditionToEnforce, lit)) {
            if (lit instanceof BuiltInLiteral && lit.isGround()) {
              // ground built-ins can be evaluated right away
              return new LiteralSelection<>((T) lit, firstConditionToEnforce);
            } else if (lit instanceof OrdinaryLiteral olit) {
              if (olit.isPositive()) {
                // A positive literal whose predicate has no facts yet is selected at once.
                if (!predicateNamesInEDB.contains( olit.getPredicateName() )) {
                  return new LiteralSelection<>((T) lit, firstConditionToEnforce);
                }
                // Keeps the first positive literal; a negative ground candidate picked earlier is
                // replaced by a positive one.
                selectedOLit = (!Objects.isNull(selectedOLit) && !selectedOLit.isNegative())
                    ? selectedOLit : olit;
              } else {
                if (olit.isGround()) {
                  // A negative literal is kept only if ground and only when nothing was picked
                  // yet.
                  selectedOLit = (Objects.isNull(selectedOLit)) ? olit : selectedOLit;
                }
              }
            }
          }
        }

        // No candidate means every unhandled literal was a non-ground built-in or a non-ground
        // negative literal, or the body is empty.
        if (Objects.isNull(selectedOLit)) {
          if (firstConditionToEnforce.getBody().isEmpty()) {
            throw new RuntimeException("Invalid LogicConstraint with all body literals handled or with empty body.");
          } else {
            throw new BuiltInLiteralWithStrayTermsInLogicConstraintException("Found non ground built in literal in constraint body. Not allowed.");
          }
        }

        return new LiteralSelection<>((T) selectedOLit, firstConditionToEnforce);
      } else if (!state.goal().isEmpty()) {
        // Defaults to the first goal literal, returned even when it is negative or a non-ground
        // built-in.
        Literal selected = state.goal().get(FIRST);

        for (Literal l: state.goal()) {
          if (l instanceof BuiltInLiteral && l.isGround()) {
            // ground built-ins can be evaluated right away
            return new LiteralSelection<>((T) l);
          } else if (selected instanceof OrdinaryLiteral sl && l instanceof OrdinaryLiteral ol) {
            // Replacement only happens while the current pick is a negative ordinary literal, so
            // the first positive ordinary literal after it wins.
            if (ol.isPositive() && sl.isNegative()) {
              // we get the first positive ordinary literal
              selected = l;
            }
          }
        }

        return new LiteralSelection<>((T) selected);
      }

      throw new RuntimeException("Invalid state for literal selection: state is already a solution.");
  }

  /**
   * Names of predicates that already have facts in the state's EDB.
   */
  private static Set<String> getPredicateNamesInEDB(CQCState state) {
    Set<String> predicateNamesInEDB = new HashSet<>();
    for (Fact f : state.edb()) {
      predicateNamesInEDB.add( f.getPredicateName() );
    }

    return predicateNamesInEDB;
  }
}
