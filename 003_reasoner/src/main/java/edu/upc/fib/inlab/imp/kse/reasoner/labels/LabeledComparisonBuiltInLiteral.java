/*
 * Comparison built-in literal whose constructor passes the two terms and the operator to the
 * superclass and also keeps a label tying it to a search node.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;

public class LabeledComparisonBuiltInLiteral extends ComparisonBuiltInLiteral implements LabeledObject {

    private final Label<? extends Literal> label;

    public LabeledComparisonBuiltInLiteral(Term leftTerm, Term rightTerm, ComparisonOperator operator,
                                           Label<? extends Literal> label) {
        super(leftTerm, rightTerm, operator);
        this.label = label;
    }

    @Override
    public Label<Literal> getLabel() {
        // The unchecked cast widens only the compile-time type; the label object itself is
        // returned unchanged.
        return (Label<Literal>) label;
    }

}
