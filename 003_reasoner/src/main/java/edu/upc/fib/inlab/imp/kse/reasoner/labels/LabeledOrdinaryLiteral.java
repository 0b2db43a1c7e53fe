/*
 * Ordinary literal that also carries a label. One constructor sets the polarity explicitly and the
 * other leaves it to the superclass's single-argument constructor.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;

public class LabeledOrdinaryLiteral extends OrdinaryLiteral implements LabeledObject {

    private final Label<? extends Literal> label;

    public LabeledOrdinaryLiteral(Atom atom, boolean isPositive, Label<? extends Literal> label) {
        super(atom, isPositive);
        this.label = label;
    }

    public LabeledOrdinaryLiteral(Atom atom, Label<? extends Literal> label) {
        super(atom);
        this.label = label;
    }

    @Override
    public Label<Literal> getLabel() {
        // The cast is unchecked and affects only the compile-time type; the stored label is
        // returned unchanged.
        return (Label<Literal>) label;
    }
}
