/*
 * Builds candidates that either reuse one of the existing constants or add one new constant
 * distinct from all of them. The new name is the smallest non-negative integer whose decimal
 * string is not already taken. Reuse steps keep the set unchanged, while the new step gets a
 * copied set with the constant added. The LinkedHashSet puts the reuse steps first.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.vips;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.reasoner.ConstantController;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

class NegationVIP implements VIP {

    public static final int STARTING_INTEGER = 0;

    @Override
    public VIPId getVipID() {
        return VIPId.NEGATION;
    }

    @Override
    public Set<VIPStep> generateCandidates(ConstantController constantController) {
        Set<Constant> inputConstants = constantController.getAllConstants();

        Set<VIPStep> result = new LinkedHashSet<>();

        for (Constant selectedConstant : inputConstants) {
            VIPStep newVIPStep = new VIPStep(new ConstantController(inputConstants), selectedConstant);
            result.add(newVIPStep);
        }

        // With names "0", "1" and "x" the loop skips 0 and 1, so the new constant is "2"; with no
        // constants it is "0".
        Constant newConstant = new Constant(getNewConstantName(constantController.getAllConstants()));

        ConstantController newConstantController = getNewConstantController(inputConstants, newConstant);

        result.add(new VIPStep(newConstantController, newConstant));

        return result;
    }

    /**
     * Names are compared as strings, so an existing "00" does not block "0".
     */
    private static String getNewConstantName(Set<Constant> constants) {
        Set<String> names = constants.stream().map(Term::getName).collect(Collectors.toSet());

        int i = STARTING_INTEGER;

        while (names.contains(String.valueOf(i))) {
            i++;
        }

        return String.valueOf(i);
    }

    private static ConstantController getNewConstantController(Set<Constant> inputConstants, Constant newConstant) {
        Set<Constant> newConstants = new HashSet<>(inputConstants);
        newConstants.add(newConstant);

        return new ConstantController(newConstants);
    }
}
