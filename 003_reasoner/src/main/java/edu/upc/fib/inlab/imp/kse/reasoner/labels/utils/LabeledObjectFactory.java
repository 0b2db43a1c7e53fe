/*
 * Builds labeled copies of literals and constants: each factory method checks the runtime type of
 * its argument and rebuilds it as the matching labeled type, copying the fields that define it and
 * attaching the given label. A1Rule uses it to label literals produced by unfolding, and A21Rule
 * uses it to label newly instantiated constants.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels.utils;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BooleanBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.CustomBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.Label;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledBooleanBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledCustomBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledNonVirtualConstant;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledOrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledVirtualConstant;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.VirtualConstant;

public class LabeledObjectFactory {

    LabeledObjectFactory() {
        // Construction always throws, so the class is meant to be used only through its static
        // methods; the constructor is package-private, so code in the same package can still call
        // it and will get this exception.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Creates a new {@link Literal} with a specific {@link Label}
     *
     * @param literal the literal to label
     * @param label the label with which to label it
     */
    public static Literal createLabeledLiteral(Literal literal, Label<? extends Literal> label) {
        // Dispatch is by runtime type and the first match wins; an ordinary literal keeps its atom
        // and polarity, so a negated p(x) stays negated in the labeled copy.
        if (literal instanceof OrdinaryLiteral ol) {
            return new LabeledOrdinaryLiteral(ol.getAtom(), ol.isPositive(), label);
        } else if (literal instanceof ComparisonBuiltInLiteral cbl) {
            return new LabeledComparisonBuiltInLiteral(cbl.getLeftTerm(), cbl.getRightTerm(), cbl.getOperator(), label);
        } else if (literal instanceof BooleanBuiltInLiteral bbl) {
            return new LabeledBooleanBuiltInLiteral(bbl.isTrue(), label);
        } else if (literal instanceof CustomBuiltInLiteral customLiteral) {
            return new LabeledCustomBuiltInLiteral(customLiteral.getOperationName(), customLiteral.getTerms(), label);
        }
        // Reached for any literal subtype other than the four handled above, and also for null,
        // since instanceof is false for null.
        throw new IllegalArgumentException("Unknown Literal type");
    }

    /**
     * Creates a new {@link Constant} with a specific {@link Label}
     *
     * @param constant the constant to label
     * @param label the label with which to label it
     */
    public static Constant createLabeledConstant(Constant constant, Label<? extends Literal> label) {
        // A virtual constant is passed whole to its labeled form, while any other constant is
        // rebuilt from its name alone.
        if (constant instanceof VirtualConstant virtualConstant) {
            return new LabeledVirtualConstant(virtualConstant, label);
        } else {
            return new LabeledNonVirtualConstant(constant.getName(), label);
        }
    }
}
