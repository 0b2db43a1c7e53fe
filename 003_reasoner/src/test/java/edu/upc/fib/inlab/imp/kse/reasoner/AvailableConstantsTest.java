/*
 * Checks the values AvailableConstants gives to virtual constants placed among static ones in a
 * domain's ordering, and that setting a domain's constants leaves the earlier AvailableConstants
 * unchanged.
 */
package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ConstraintID;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicSchema;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Variable;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.DomainController;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.LiteralPosition;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.VirtualConstant;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Tests the constant values of AvailableConstants and its immutability. */
class AvailableConstantsTest {

    @Test
    void virtualConstantsCountFromTheNearestStaticOne() {
        Predicate ordered = new Predicate("ordered", 1), plain = new Predicate("plain", 1);
        Variable x = new Variable("x");
        Constant three = new Constant("3");
        // The final assertion expects this x < 3 comparison to make 3 the only constant initially
        // ordered for the domain of ordered's position.
        var controller = new DomainController(new LogicSchema(Set.of(ordered, plain), Set.of(
                new LogicConstraint(new ConstraintID("c"), List.of(new OrdinaryLiteral(new Atom(ordered, List.of(x))),
                        new ComparisonBuiltInLiteral(x, three, ComparisonOperator.LESS_THAN))))));
        var domain = controller.getDomain(new LiteralPosition(ordered, 0));
        var initial = controller.buildAvailableConstants();
        var vc = Stream.generate(VirtualConstant::getNextVirtualConstant).limit(5).toList();

        // The ordered domain gets vc0, 3, vc1, vc2, 7 in that order; the plain domain gets vc3 and
        // vc4 with no static constant around them.
        var constants = initial
                .setConstantsForDomain(domain, new ConstantController(
                        List.of(vc.get(0), three, vc.get(1), vc.get(2), new Constant("7"))))
                .setConstantsForDomain(controller.getDomain(new LiteralPosition(plain, 0)),
                        new ConstantController(vc.subList(3, 5)));

        // Expected trace: vc0 sits just before 3 and takes 2; vc1 and vc2 follow 3 and take 4 and
        // 5, still below 7; vc3 and vc4 have no static neighbour and count from 0.
        assertEquals(List.of("2", "4", "5", "0", "1"), vc.stream().map(constants::getValue).toList());
        // A constant that is not virtual maps to its own name.
        assertEquals("abc", constants.getValue(new Constant("abc")));
        // setConstantsForDomain gave back a new object, so initial still orders only 3.
        assertEquals(List.of(three), initial.getConstantsControllerForDomain(domain).getOrderedConstants());
    }
}
