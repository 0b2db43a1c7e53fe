/*
 * Ordinary constant built from a name that also carries a label tying it to a search node.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;

public class LabeledNonVirtualConstant extends Constant implements LabeledConstant {
	
	private final Label<? extends Literal> label;

	public LabeledNonVirtualConstant(String name, Label<? extends Literal> label) {
		super(name);

		this.label = label;
	}

	@Override
	public Label<Literal> getLabel() {
		return (Label<Literal>) this.label;
	}	
	
}
