/*
 * Checks how ImmutableLiteralsList unfolds a derived literal with each of its rules, which
 * originals the derived lists record, and when Substitution rejects a domain and range. Small
 * helpers build positive literals, derived predicates with one rule whose arity is the head's
 * length, and equality comparisons, over a few shared variables and the constant 1.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.services.comparator.exceptions.SubstitutionException;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tests unfolding, originals and substitutions of ImmutableLiteralsList. */
class ImmutableLiteralsListTest
{
    private final Variable x = new Variable("x");
    private final Variable d = new Variable("d");
    private final Variable a = new Variable("a");
    private final Variable b = new Variable("b");
    private final Constant one = new Constant("1");

    private static OrdinaryLiteral lit(final Predicate predicate, final Term... terms)
    {
        return new OrdinaryLiteral(new Atom(predicate, List.of(terms)));
    }

    private static MutablePredicate derived(final String name, final List<Term> head, final Literal... body)
    {
        // The arity is taken from the head, so literals being unfolded must pass that many terms.
        MutablePredicate predicate = new MutablePredicate(name, head.size());
        predicate.addDerivationRule(QueryFactory.createQuery(head, List.of(body)));
        return predicate;
    }

    private static ComparisonBuiltInLiteral eq(final Term left, final Term right)
    {
        return new ComparisonBuiltInLiteral(left, right, ComparisonOperator.EQUALS);
    }

    @Test
    void unfoldReplacesLiteralInPlaceByEachRuleBodyRenamedApart()
    {
        Variable e = new Variable("e");
        Predicate worksIn = new Predicate("worksIn", 2);
        Predicate boss = new Predicate("boss", 2);
        Predicate manages = new Predicate("manages", 2);
        // hasDept(e) gets two rules: worksIn(e, d), boss(d, d1), and then manages(e, d).
        MutablePredicate hasDept = derived("hasDept", List.of(e), lit(worksIn, e, d),
                lit(boss, d, new Variable("d1")));
        hasDept.addDerivationRule(QueryFactory.createQuery(List.of(e), List.of(lit(manages, e, d))));
        ImmutableLiteralsList list = new ImmutableLiteralsList(lit(new Predicate("emp", 1), x), lit(hasDept, x),
                lit(new Predicate("dept", 1), d));

        // The used names are x and d, so the first rule's d and d1 become d1 and d11, the second
        // rule's d becomes d2, and the head's e becomes x.
        List<ImmutableLiteralsList> unfolded = list.unfold(1);

        assertEquals(2, unfolded.size());
        ImmutableLiteralsList first = unfolded.get(0);
        // One literal replaced by two gives four literals; the single-literal rule below gives
        // three.
        assertEquals(4, first.size());
        Term newD = first.get(1).getTerms().get(1);
        Term newD1 = first.get(2).getTerms().get(1);
        assertEquals(lit(worksIn, x, newD), first.get(1));
        assertEquals(lit(boss, newD, newD1), first.get(2));
        assertTrue(newD.isVariable() && newD1.isVariable());
        // Only freshness is asserted, not the exact fresh names.
        assertFalse(List.of("x", "d").contains(newD.getName()) || List.of("x", "d").contains(newD1.getName()));
        assertNotEquals(newD, newD1);
        ImmutableLiteralsList second = unfolded.get(1);
        assertEquals(3, second.size());
        Term d2 = second.get(1).getTerms().get(1);
        assertEquals(lit(manages, x, d2), second.get(1));
        assertTrue(d2.isVariable() && !List.of("x", "d").contains(d2.getName()));
        for (ImmutableLiteralsList result : unfolded)
        {
            // assertSame: the unfolded literal's neighbours are the very same objects, not copies.
            assertSame(list.get(0), result.get(0));
            assertSame(list.get(2), result.get(result.size() - 1));
        }
    }

    @Test
    void unfoldAddsEqualityForHeadConstantOrRepeatedHeadVariable()
    {
        Predicate q = new Predicate("q", 1);
        Predicate s = new Predicate("s", 1);
        MutablePredicate p = derived("p", List.of(x, one), lit(q, x));
        MutablePredicate r = derived("r", List.of(x, x), lit(s, x));

        // The literal's term goes on the left of each equality, and the equalities follow the
        // renamed body.
        assertEquals(List.of(List.of(lit(q, a), eq(b, one))), new ImmutableLiteralsList(lit(p, a, b)).unfold(0));
        assertEquals(List.of(List.of(lit(s, a), eq(b, a))), new ImmutableLiteralsList(lit(r, a, b)).unfold(0));
    }

    @Test
    void originalsPointToUnfoldedOrSubstitutedLiteral()
    {
        Predicate t = new Predicate("t", 1);
        MutablePredicate p = derived("p", List.of(x, one), lit(new Predicate("q", 1), x));
        ImmutableLiteralsList source = new ImmutableLiteralsList(lit(t, a), lit(p, a, b));
        // A list built by the public constructor has no originals.
        assertEquals(Optional.empty(), source.getOriginalLiteral(source.get(0)));

        ImmutableLiteralsList unfolded = source.unfold(1).get(0);
        // t(a) was only carried over, so it has no original.
        assertEquals(Optional.empty(), unfolded.getOriginalLiteral(unfolded.get(0)));
        // Both the body literal and the added equality b = 1 point back to p(a, b).
        assertSame(source.get(1), unfolded.getOriginalLiteral(unfolded.get(1)).orElseThrow());
        assertSame(source.get(1), unfolded.getOriginalLiteral(unfolded.get(2)).orElseThrow());

        // A second constant equal to one but a distinct object, so the two mappings can be told
        // apart.
        Constant otherOne = new Constant("1");
        ImmutableLiteralsList twins = new ImmutableLiteralsList(lit(t, a), lit(t, b));
        ImmutableLiteralsList substituted = twins.applySubstitution(new Substitution(List.of(a, b),
                List.of(one, otherOne)));
        // Both become t(1), equal literals, yet the identity map still keeps each one's own
        // source.
        assertEquals(List.of(lit(t, one), lit(t, one)), substituted);
        assertSame(twins.get(0), substituted.getOriginalLiteral(substituted.get(0)).orElseThrow());
        assertSame(twins.get(1), substituted.getOriginalLiteral(substituted.get(1)).orElseThrow());
        // apply returns the range's own objects, not copies.
        assertSame(one, substituted.get(0).getTerms().get(0));
        assertSame(otherOne, substituted.get(1).getTerms().get(0));
    }

    @Test
    void substitutionRejectsConflictingMappingsOnly()
    {
        // x cannot map to both a and b.
        assertThrows(SubstitutionException.class, () -> new Substitution(List.of(x, x), List.of(a, b)));
        assertThrows(SubstitutionException.class, () -> new Substitution(List.of(one), List.of(new Constant("2"))));
        // Constant 1 and variable 1 share a name but differ in kind, so they are not equal.
        assertThrows(SubstitutionException.class, () -> new Substitution(List.of(one), List.of(new Variable("1"))));
        // Mapping a constant to an equal constant, or x twice to equal variables, is accepted.
        assertDoesNotThrow(() -> new Substitution(List.of(one, x, x), List.of(new Constant("1"), a,
                new Variable("a"))));
    }
}
