package edu.upc.fib.inlab.imp.kse.reasoner.domains;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;

/**
 * A term position of a predicate; positions of the same predicate and index are one position.
 */
public record LiteralPosition(Predicate predicate, int index) {

    public LiteralPosition(OrdinaryLiteral literal, int index) {
        // Only the predicate is kept: sign and terms play no part, so p(x) and not p(y) share
        // index 0.
        this(literal.getPredicate(), index);
    }
}
