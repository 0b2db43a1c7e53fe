/*
 * Builds a DomainController from one schema whose constraints each cover one case, then checks the
 * VIP kind given to each position's domain, the merging of positions that share a variable, and
 * that a copied controller takes new goal constants without changing the original.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ConstraintID;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ImmutableLiteralsList;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicSchema;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.MutablePredicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.QueryFactory;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Variable;
import edu.upc.fib.inlab.imp.kse.reasoner.Goal;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static edu.upc.fib.inlab.imp.kse.reasoner.domains.vips.VIPId.DENSE;
import static edu.upc.fib.inlab.imp.kse.reasoner.domains.vips.VIPId.DISCRETE;
import static edu.upc.fib.inlab.imp.kse.reasoner.domains.vips.VIPId.NEGATION;
import static edu.upc.fib.inlab.imp.kse.reasoner.domains.vips.VIPId.SIMPLE;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** Tests the domains and VIPs DomainController builds. */
class DomainControllerTest {

    final Variable x = new Variable("x");
    final Predicate negated = p("negated"), unequal = p("unequal"), discrete = p("discrete"),
            dense = p("dense"), a = p("a"), b = p("b"), body = p("body");
    final MutablePredicate head = new MutablePredicate("head", 1);
    /**
     * Built in the constructor after head gets its rule head(x) :- body(x), so the schema already
     * holds the rule that links head and body.
     */
    final DomainController controller;

    DomainControllerTest() {
        head.addDerivationRule(QueryFactory.createQuery(List.of(x), List.of(lit(body, x))));
        // One constraint per case: a negated literal, ≠ 1, < 4, > 4.5, a join of a and b on x, and
        // constants 1 and 2 in a and b.
        controller = new DomainController(new LogicSchema(
                Set.of(negated, unequal, discrete, dense, a, b, body, head), Set.of(
                lc(new OrdinaryLiteral(new Atom(negated, List.of(x)), false)),
                lc(lit(unequal, x), new ComparisonBuiltInLiteral(x, c("1"), ComparisonOperator.NOT_EQUALS)),
                lc(lit(discrete, x), new ComparisonBuiltInLiteral(x, c("4"), ComparisonOperator.LESS_THAN)),
                lc(lit(dense, x), new ComparisonBuiltInLiteral(x, c("4.5"), ComparisonOperator.GREATER_THAN)),
                lc(lit(a, x), lit(b, x)), lc(lit(a, c("1")), lit(b, c("2"))))));
    }

    static Predicate p(String name) {
        return new Predicate(name, 1);
    }

    static Constant c(String name) {
        return new Constant(name);
    }

    static OrdinaryLiteral lit(Predicate predicate, Term term) {
        return new OrdinaryLiteral(new Atom(predicate, List.of(term)));
    }

    static LogicConstraint lc(Literal... body) {
        return new LogicConstraint(new ConstraintID("c"), List.of(body));
    }

    Domain domain(Predicate predicate) {
        // Domain of the only position of a unary predicate.
        return controller.getDomain(new LiteralPosition(predicate, 0));
    }

    @Test
    void assignsTheVIPTheLiteralsAskFor() {
        // Expected: a plain join gives SIMPLE; both the negated literal and the ≠ comparison give
        // NEGATION; < 4 gives DISCRETE and > 4.5 gives DENSE.
        assertEquals(List.of(SIMPLE, NEGATION, NEGATION, DISCRETE, DENSE),
                List.of(a, negated, unequal, discrete, dense).stream().map(p -> domain(p).vipId()).toList());
    }

    @Test
    void positionsSharingAVariableAreOneDomain() {
        // The rule shares x between head and body, and the join shares x between a and b, so each
        // pair is one domain; the constants 1 and 2 from the separate a/b constraint land in it.
        assertEquals(domain(head), domain(body));
        assertEquals(domain(a), domain(b));
        assertEquals(Set.of(c("1"), c("2")), domain(a).constants());
    }

    @Test
    void copyIsIndependentOfTheOriginal() {
        var copy = new DomainController(controller);
        copy.addLiteralsFromGoal(new Goal(new ImmutableLiteralsList(lit(a, c("9")))));

        // The original keeps {1, 2}, while the copy's domain, reached through b, gains 9, so in
        // the copy a and b still share one domain.
        assertEquals(Set.of(c("1"), c("2")), domain(a).constants());
        assertEquals(Set.of(c("1"), c("2"), c("9")), copy.getDomain(new LiteralPosition(b, 0)).constants());
    }
}
