/*
 * Contract for any object tagged with a label pointing to a search node.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;

public interface LabeledObject {

	/**
	 * @return the label associated
	 */
	Label<Literal> getLabel();
}
