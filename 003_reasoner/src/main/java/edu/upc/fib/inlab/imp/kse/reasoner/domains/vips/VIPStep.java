/*
 * Pairs the candidate constant set of one step with the constant that step chose or created.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.vips;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.reasoner.ConstantController;

public record VIPStep(ConstantController constantController, Constant newConstant) {
}
