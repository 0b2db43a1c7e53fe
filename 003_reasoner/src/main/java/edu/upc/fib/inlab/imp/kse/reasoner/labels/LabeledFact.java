/*
 * Fact that also carries a label tying it to a search node. One constructor builds it from a
 * predicate and its constants, the other from an atom, and both keep the same label.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.Fact;

import java.util.List;

public class LabeledFact extends Fact implements LabeledObject {

    private final Label<? extends Literal> label;

    public LabeledFact(Predicate predicate, List<Constant> constants, Label<? extends Literal> label) {
        super(predicate, constants);
        this.label = label;
    }

    public LabeledFact(Atom atom, Label<? extends Literal> label) {
        super(atom);
        this.label = label;
    }

    @Override
    public Label<Literal> getLabel() {
        // The cast is unchecked and changes only the static type; the returned label is the one
        // passed at construction.
        return (Label<Literal>) label;
    }

}
