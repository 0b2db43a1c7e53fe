/*
 * Checks that NormalClauseBodyNormalizer rewrites positive ordinary literals so that no argument
 * is a constant or a variable already used earlier, appending one equality for each replaced term.
 * Negated literals, built-ins and already-normal literals keep their position and their identity.
 * One body that mixes every literal kind is normalized and compared with the expected list.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ImmutableLiteralsList;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Variable;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

/** Tests how NormalClauseBodyNormalizer turns constants and joins into equalities. */
class NormalClauseBodyNormalizerTest {

    /**
     * Each call builds a new Predicate whose arity is the number of terms, so assertEquals below
     * depends on literals comparing by equals, not identity.
     */
    static Literal lit(boolean positive, String predicate, Term... terms) {
        return new OrdinaryLiteral(new Atom(new Predicate(predicate, terms.length), List.of(terms)), positive);
    }

    static Literal eq(Term left, Term right) {
        return new ComparisonBuiltInLiteral(left, right, ComparisonOperator.EQUALS);
    }

    @Test
    void replacesConstantsAndRepeatedVariablesInPositiveLiterals() {
        // n0 already occurs in the body through s(n0), and the expected fresh names start at n1,
        // so the normalizer does not reuse it.
        Variable x = new Variable("x"), y = new Variable("y"), taken = new Variable("n0"), n1 = new Variable("n1"),
                n2 = new Variable("n2"), n3 = new Variable("n3");
        Constant one = new Constant("1");
        Literal negated = lit(false, "r", x, one), unchanged = lit(true, "s", taken);
        var builtIn = new ComparisonBuiltInLiteral(x, y, ComparisonOperator.LESS_THAN);

        var result = new NormalClauseBodyNormalizer().normalize(new ImmutableLiteralsList(
                lit(true, "p", x, one), lit(true, "q", x, y, y), negated, builtIn, unchanged));

        // Trace: p(x, 1) keeps x and swaps 1 for n1. In q(x, y, y), x was already used by p, so it
        // becomes n2; the first y stays and the second becomes n3. The equalities n1 = 1, n2 = x
        // and n3 = y follow all the original literals in that order.
        assertEquals(List.of(lit(true, "p", x, n1), lit(true, "q", n2, y, n3), negated, builtIn, unchanged,
                eq(n1, one), eq(n2, x), eq(n3, y)), result);
        // Untouched literals must be the same instances, not just equal copies.
        assertSame(negated, result.get(2));
        assertSame(builtIn, result.get(3));
        assertSame(unchanged, result.get(4));
    }
}
