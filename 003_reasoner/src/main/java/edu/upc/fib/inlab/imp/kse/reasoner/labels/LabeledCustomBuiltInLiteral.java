/*
 * Custom built-in literal that also carries a label. The operation name and term list go to the
 * superclass, and the label is kept here for getLabel.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.CustomBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;

import java.util.List;

public class LabeledCustomBuiltInLiteral extends CustomBuiltInLiteral implements LabeledObject {

    private final Label<? extends Literal> label;

    public LabeledCustomBuiltInLiteral(String operationName, List<Term> terms, Label<? extends Literal> label) {
        super(operationName, terms);
        this.label = label;
    }

    @Override
    public Label<Literal> getLabel() {
        // Unchecked cast of the stored label; only its static type changes.
        return (Label<Literal>) label;
    }


}
