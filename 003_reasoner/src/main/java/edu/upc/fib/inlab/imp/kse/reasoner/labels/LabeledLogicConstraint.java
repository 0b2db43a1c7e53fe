/*
 * Logic constraint that also carries a label. The ID and body literals go to the superclass, and
 * the label is kept here for getLabel.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ConstraintID;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;

import java.util.List;

public class LabeledLogicConstraint extends LogicConstraint implements LabeledObject {

    private final Label<? extends Literal> label;

    public LabeledLogicConstraint(ConstraintID constraintID, List<Literal> body,
                                  Label<? extends Literal> label) {
        super(constraintID, body);
        this.label = label;
    }

    @Override
    public Label<Literal> getLabel() {
        // Unchecked cast; the returned object is the stored label itself.
        return (Label<Literal>) label;
    }

}
