/*
 * Picks the CQC rule for a literal selection: goal literals go to an A rule and literals from
 * conditions to enforce go to a B rule. Each rule object is created once per selector and reused
 * for every selection; three are built from the collaborators given to the constructor. The choice
 * depends on the literal's kind, sign and groundness and on whether its predicate is derived. A
 * ground built-in condition literal is also evaluated on the spot. A literal that fits no case
 * raises InvalidLiteralSelectionException.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.DomainController;
import edu.upc.fib.inlab.imp.kse.reasoner.exceptions.InvalidLiteralSelectionException;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.PossiblePredicateImplicationFinder;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.evaluators.BuiltInLiteralEvaluator;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.VariablePositionSelector;

/**
 * Chooses the CQC rule that expands a selected literal: A rules for goal literals, B rules for
 * literals of conditions to enforce.
 */
public class RuleSelector {

    private final BuiltInLiteralEvaluator builtInLiteralEvaluator;
    private final A1Rule a1Rule = new A1Rule();
    private final A21Rule a21Rule;
    private final A22Rule a22Rule;
    private final A3Rule a3Rule = new A3Rule();
    private final A4Rule a4Rule;
    private final B1Rule b1Rule = new B1Rule();
    private final B2Rule b2Rule = new B2Rule();
    private final B3Rule b3Rule = new B3Rule();
    private final B4Rule b4Rule = new B4Rule();
    private final B5Rule b5Rule = new B5Rule();

    public RuleSelector(DomainController domainController, BuiltInLiteralEvaluator builtInLiteralEvaluator,
                        VariablePositionSelector variablePositionSelector,
                        PossiblePredicateImplicationFinder implicationFinder) {
        this.builtInLiteralEvaluator = builtInLiteralEvaluator;
        this.a21Rule = new A21Rule(domainController, variablePositionSelector);
        this.a22Rule = new A22Rule(implicationFinder);
        this.a4Rule = new A4Rule(builtInLiteralEvaluator);
    }

    @SuppressWarnings("unchecked")
    public <T extends Literal> CQCRule<T> selectRule(LiteralSelection<T> literalSelection) {
        Literal literal = literalSelection.getLiteral();
        // The selection itself says whether the literal came from the goal or from a condition to
        // enforce.
        CQCRule<? extends Literal> rule = literalSelection.selectedGoalLiteral()
                ? selectGoalRule(literal)
                : selectConditionRule(literal);
        // The cast is not checked at run time, so the returned rule is taken to accept the
        // selection's literal type T.
        return (CQCRule<T>) rule;
    }

    private CQCRule<? extends Literal> selectGoalRule(Literal literal) {
        // A positive literal of a derived predicate goes to A1. A base one goes to A22 when ground
        // and to A21 when it still has variables.
        if (literal instanceof OrdinaryLiteral ol && ol.isPositive()) {
            if (ol.getPredicate().isDerived()) {
                return a1Rule;
            }
            return ol.isGround() ? a22Rule : a21Rule;
        } else if (literal instanceof OrdinaryLiteral && literal.isGround()) {
            return a3Rule;
        } else if (literal instanceof BuiltInLiteral && literal.isGround()) {
            return a4Rule;
        }
        throw new InvalidLiteralSelectionException("No rule applies to the goal literal " + literal);
    }

    private CQCRule<? extends Literal> selectConditionRule(Literal literal) {
        if (literal instanceof OrdinaryLiteral ol && ol.isPositive()) {
            // Groundness is not checked for positive condition literals: derived predicates go to
            // B1 and base ones to B2.
            return ol.getPredicate().isDerived() ? b1Rule : b2Rule;
        } else if (literal instanceof OrdinaryLiteral && literal.isGround()) {
            return b3Rule;
        } else if (literal instanceof BuiltInLiteral builtInLiteral && literal.isGround()) {
            // The rule depends on the evaluator's result: true selects B4 and false selects B5.
            return builtInLiteralEvaluator.evaluateBuiltIn(builtInLiteral) ? b4Rule : b5Rule;
        }
        throw new InvalidLiteralSelectionException("No rule applies to the condition literal " + literal);
    }
}
