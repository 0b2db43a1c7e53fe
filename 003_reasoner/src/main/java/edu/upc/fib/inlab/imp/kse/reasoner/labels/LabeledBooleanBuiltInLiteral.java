/*
 * Boolean built-in literal that also carries a label linking it to a search node.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BooleanBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;

public class LabeledBooleanBuiltInLiteral extends BooleanBuiltInLiteral implements LabeledObject {

    private final Label<? extends Literal> label;

    public LabeledBooleanBuiltInLiteral(boolean value, Label<? extends Literal> label) {
        super(value);
        this.label = label;
    }

    @Override
    public Label<Literal> getLabel() {
        // The unchecked cast changes only the static type; the same label object is returned.
        return (Label<Literal>) label;
    }
}
