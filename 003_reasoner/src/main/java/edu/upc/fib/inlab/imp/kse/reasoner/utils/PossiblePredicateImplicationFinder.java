/*
 * Computes, for each predicate of a logic schema, which predicates it may lead to through
 * derivation rules, and uses that to pick the constraints a predicate may affect. The constructor
 * first builds a one-step map from every body predicate to the heads of the rules that use it. It
 * then walks that map depth first from each predicate to store its full reachable set, which
 * always holds the predicate itself. Both maps are filled only in the constructor and only read
 * afterwards.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.DerivationRule;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicSchema;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;

import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PossiblePredicateImplicationFinder {

  private final LogicSchema logicSchema;
  /**
   * One-step edges: each predicate maps to the heads of the rules whose body holds it as an
   * ordinary literal, negated or not.
   */
  private final Map<Predicate, Set<Predicate>> immediateImpliedPredicatesToVisit;
  /**
   * Reachable set per predicate: with rules q :- p and r :- q, p maps to {p, q, r} and r maps to
   * {r}.
   */
  private final Map<Predicate, Set<Predicate>> possiblyImpliedPredicates;

  public PossiblePredicateImplicationFinder(LogicSchema logicSchema) {
    this.immediateImpliedPredicatesToVisit = new HashMap<>();
    this.possiblyImpliedPredicates = new HashMap<>();
    this.logicSchema = logicSchema;

    // The walk reads the one-step map, so the two calls must run in this order.
    initialiseImmediateImplications();
    initialiseAllImplications();
  }

  private void initialiseImmediateImplications() {
    /* we keep all predicates because if one of them does not have a derivation rule with a head, at least
     we set that it does not imply any other predicate */
    for (Predicate predicate : this.logicSchema.getAllPredicates()) {
        this.immediateImpliedPredicatesToVisit.put(predicate, new HashSet<>());
    }
    for (DerivationRule derivationRule : this.logicSchema.getAllDerivationRules()) {
      Predicate headPredicate = derivationRule.getHead().getPredicate();
      for (Literal literal : derivationRule.getBody()) {
        if (literal instanceof OrdinaryLiteral olit) {
          Predicate p = olit.getPredicate();
          this.immediateImpliedPredicatesToVisit.get(p).add(headPredicate);
        }
      }
    }
  }

  private void initialiseAllImplications() {
    Set<Predicate> visitedPredicates;

    for (Predicate predicate : this.logicSchema.getAllPredicates()) {
      // Iterative depth-first walk; a predicate already visited is not expanded again, so cyclic
      // rules such as p :- q and q :- p still end.
      Deque<Predicate> stack = new LinkedList<>(List.of(predicate));
      visitedPredicates = new HashSet<>();

      while (!stack.isEmpty()) {
        Predicate currentPredicate = stack.pop();
        if (visitedPredicates.contains(currentPredicate)) {
          continue;
        }
        visitedPredicates.add( currentPredicate );
        this.immediateImpliedPredicatesToVisit.get(currentPredicate).forEach(stack::push);
      }

      this.possiblyImpliedPredicates.put(predicate, visitedPredicates);
    }
  }

  public Set<LogicConstraint> getPossiblyImplicatedConstraints(Predicate predicate, Set<LogicConstraint> logicConstraints) {
    // Only schema predicates have a stored set, so any other predicate is rejected before the
    // lookup.
    if (!this.logicSchema.getAllPredicates().contains(predicate)) {
      throw new RuntimeException("Unknown predicate for effect determination. It does not belong in the Logic Schema");
    }

    Set<LogicConstraint> result = new HashSet<>();
    Set<Predicate> connectedPredicates = this.possiblyImpliedPredicates.get(predicate);

    for (LogicConstraint logicConstraint : logicConstraints) {
      boolean added = false;
      // The added flag stops scanning a body after its first matching literal.
      for (int i = 0; !added && i < logicConstraint.getBody().size(); i++) {
        Literal literal = logicConstraint.getBody().get(i);

        // we are only interested in positive literals
        if (
            literal instanceof OrdinaryLiteral olit
                && (
                    olit.isPositive()
                    && connectedPredicates.contains(olit.getPredicate())
                )
        ) {
            result.add(logicConstraint);
            added = true;
        }
      }
    }

    return result;
  }

  protected Set<Predicate> getPossiblyImpliedPredicates(Predicate predicate) {
    if (!this.logicSchema.getAllPredicates().contains(predicate)) {
      throw new RuntimeException("Unknown predicate for effect determination. It does not belong in the Logic Schema");
    }
    // Returns the stored set itself, not a copy.
    return this.possiblyImpliedPredicates.get(predicate);
  }
}
