/*
 * Checks which CQCRule subclass RuleSelector returns for one selected literal. The choice depends
 * on whether the literal is a goal or a constraint condition, on its predicate's kind, its sign
 * and its groundness, and, for built-ins, on whether the comparison holds. The fixture schema has
 * a predicate p with no derivation rule and a predicate q derived from p, and the selector is
 * built over that schema. Two helpers wrap a literal in a LiteralSelection, with or without the
 * constraint, and call selectRule.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ConstraintID;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicSchema;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.MutablePredicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.QueryFactory;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Variable;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.DomainController;
import edu.upc.fib.inlab.imp.kse.reasoner.exceptions.InvalidLiteralSelectionException;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.PossiblePredicateImplicationFinder;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.evaluators.ReasonerBuiltInLiteralEvaluator;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.BaseVariablePositionSelector;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** Tests the rule RuleSelector picks per selected literal. */
class RuleSelectorTest {

    /**
     * Arity-1 predicate that never gets a derivation rule, unlike q.
     */
    final Predicate p = new Predicate("p", 1);
    /**
     * A MutablePredicate, so the constructor can attach the rule q(x) :- p(x) after creation.
     */
    final MutablePredicate q = new MutablePredicate("q", 1);
    final Term x = new Variable("x"), one = new Constant("1"), two = new Constant("2");
    /**
     * Empty-bodied constraint whose only use here is to mark a selection as coming from a
     * constraint condition rather than from the goal.
     */
    final LogicConstraint constraint = new LogicConstraint(new ConstraintID("c"), List.of());
    final RuleSelector selector;

    /**
     * q gets its rule before the schema is built, so the domain controller and the implication
     * finder are created over a schema in which q is derived.
     */
    RuleSelectorTest() {
        q.addDerivationRule(QueryFactory.createQuery(List.of(x), List.of(lit(true, p, x))));
        var schema = new LogicSchema(Set.of(p, q), Set.of());
        selector = new RuleSelector(new DomainController(schema), new ReasonerBuiltInLiteralEvaluator(),
                new BaseVariablePositionSelector(), new PossiblePredicateImplicationFinder(schema));
    }

    static Literal lit(boolean positive, Predicate predicate, Term term) {
        return new OrdinaryLiteral(new Atom(predicate, List.of(term)), positive);
    }

    static Literal lt(Term left, Term right) {
        return new ComparisonBuiltInLiteral(left, right, ComparisonOperator.LESS_THAN);
    }

    /**
     * A selection without a constraint, which the selector treats as a goal literal.
     */
    CQCRule<?> goal(Literal literal) {
        return selector.selectRule(new LiteralSelection<>(literal));
    }

    /**
     * A selection tied to the constraint, which the selector treats as a condition literal.
     */
    CQCRule<?> condition(Literal literal) {
        return selector.selectRule(new LiteralSelection<>(literal, constraint));
    }

    @Test
    void selectsARulesForGoalLiterals() {
        // Goal mapping: derived positive gives A1, base positive with a variable gives A21, base
        // positive with a constant gives A22, ground negation gives A3 and ground built-in gives
        // A4.
        assertInstanceOf(A1Rule.class, goal(lit(true, q, x)));
        assertInstanceOf(A21Rule.class, goal(lit(true, p, x)));
        assertInstanceOf(A22Rule.class, goal(lit(true, p, one)));
        assertInstanceOf(A3Rule.class, goal(lit(false, p, one)));
        assertInstanceOf(A4Rule.class, goal(lt(one, two)));
    }

    @Test
    void selectsBRulesForConditionLiterals() {
        // Condition mapping: derived gives B1, base positive gives B2 and ground negation gives
        // B3; built-ins split by truth, so 1 < 2 holds and gives B4 while 2 < 1 fails and gives
        // B5.
        assertInstanceOf(B1Rule.class, condition(lit(true, q, x)));
        assertInstanceOf(B2Rule.class, condition(lit(true, p, x)));
        assertInstanceOf(B3Rule.class, condition(lit(false, p, one)));
        assertInstanceOf(B4Rule.class, condition(lt(one, two)));
        assertInstanceOf(B5Rule.class, condition(lt(two, one)));
    }

    @Test
    void rejectsNonGroundNegationsAndBuiltIns() {
        // Both literals contain the variable x, as not p(x) and x < 1, and each must be rejected
        // whether it is selected as a goal or as a condition.
        for (Literal literal : List.of(lit(false, p, x), lt(x, one))) {
            assertThrows(InvalidLiteralSelectionException.class, () -> goal(literal));
            assertThrows(InvalidLiteralSelectionException.class, () -> condition(literal));
        }
    }
}
