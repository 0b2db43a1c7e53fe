package edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;

/**
 * An {@link edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant} that
 * has been generated virtualy and has no external representation. It is uniquely
 * identified by a string in the form vc(n), with n an integer automatically
 * generated.
 */
public class VirtualConstant extends Constant {

    public static final String VIRTUAL_CONSTANTS_PREFIX = "vc";

    /**
     * Shared by every caller and never reset, so names stay distinct within one run. The increment
     * is not synchronized.
     */
    private static int counter = 0;
    protected VirtualConstant(String name) {
        super(name);
    }

    /**
     * The next virtual constant
     */
    public static VirtualConstant getNextVirtualConstant() {
        return new VirtualConstant(getNameFromCounter());
    }

    /**
     * Get the string name for the next VirtualConstant
     */
    private static String getNameFromCounter() {
        // Post-increment: the first name is "vc0", then "vc1", and so on.
        return VIRTUAL_CONSTANTS_PREFIX + counter++;
    }
}
