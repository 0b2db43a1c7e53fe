/*
 * Virtual constant that also carries a label, created from an existing virtual constant.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.VirtualConstant;

public class LabeledVirtualConstant extends VirtualConstant implements LabeledConstant {

	private final Label<? extends Literal> label;

    public LabeledVirtualConstant(VirtualConstant virtualConstant, Label<? extends Literal> label) {
        // Only the given constant's name is passed to the superclass, so a new object is built
        // rather than the argument being wrapped.
        super(virtualConstant.getName());

        this.label = label;
    }

	@Override
	public Label<Literal> getLabel() {
		return (Label<Literal>) this.label;
	}
}
