/*
 * Checks how ConditionsToEnforce and its builder track, per constraint, which body literals are
 * handled, through remove, fuse and union, and that a built object stays as built when a builder
 * made from it changes.
 */
package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ConstraintID;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Variable;
import edu.upc.fib.inlab.imp.kse.reasoner.ConditionsToEnforce.ConditionsToEnforceBuilder;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tests the handled-literal bookkeeping of ConditionsToEnforce. */
class ConditionsToEnforceTest {

    final Literal l1 = lit("p"), l2 = lit("q");
    /**
     * c1 and twin share ID and body but are distinct objects, which assertSame tells apart; l1 and
     * l2 must be declared first because lc reads them.
     */
    final LogicConstraint c1 = lc("c1"), twin = lc("c1");

    static Literal lit(String predicate) {
        return new OrdinaryLiteral(new Atom(new Predicate(predicate, 1), List.of(new Variable("x"))));
    }

    LogicConstraint lc(String id) {
        return new LogicConstraint(new ConstraintID(id), List.of(l1, l2));
    }

    static ConditionsToEnforceBuilder builder() {
        return new ConditionsToEnforceBuilder();
    }

    @Test
    void isLastNotHandledWhenAllOthersAreHandled() {
        var none = builder().addConstraint(c1).build();
        var first = builder().addConstraint(c1).handleLiteral(c1, l1).build();

        // Each body has two literals: with none handled l2 is not the last one, after handling l1
        // it is, and the handled l1 itself is not.
        assertFalse(none.isLastNotHandled(c1, l2));
        assertTrue(first.isLastNotHandled(c1, l2));
        assertFalse(first.isLastNotHandled(c1, l1));
    }

    @Test
    void removeDropsTheHandledLiteralsToo() {
        // Removing c1 also drops its handled l1, so the re-added c1 comes after twin with l1
        // unhandled again.
        var result = builder().addConstraint(c1).addConstraint(twin).handleLiteral(c1, l1)
                .remove(c1).addConstraint(c1).build();

        assertSame(twin, result.getConstraint(0));
        assertSame(c1, result.getConstraint(1));
        assertTrue(result.isNotHandled(c1, l1));
    }

    @Test
    void fuseCopiesHandledLiteralsAndSourceStaysAsBuilt() {
        var source = builder().addConstraint(c1).handleLiteral(c1, l1).build();
        var fused = builder().addConstraint(twin).fuse(source).build();
        // A builder seeded from source is changed; the assertions below expect source to keep one
        // constraint and l2 unhandled.
        new ConditionsToEnforceBuilder(source).handleLiteral(c1, l2).addConstraint(twin);

        // fuse appends source's c1 after twin and carries over its handled l1.
        assertSame(c1, fused.getConstraint(1));
        assertFalse(fused.isNotHandled(c1, l1));
        assertTrue(source.isNotHandled(c1, l2));
        assertThrows(IndexOutOfBoundsException.class, () -> source.getConstraint(1));
    }

    @Test
    void unionSkipsConstraintsAlreadyThere() {
        // c1 is already present and is skipped, while twin, a separate object, becomes the second
        // and last entry; c1 keeps its handled l1.
        var result = builder().addConstraint(c1).handleLiteral(c1, l1).union(List.of(c1, twin)).build();

        assertSame(twin, result.getConstraint(1));
        assertThrows(IndexOutOfBoundsException.class, () -> result.getConstraint(2));
        assertFalse(result.isNotHandled(c1, l1));
    }
}
