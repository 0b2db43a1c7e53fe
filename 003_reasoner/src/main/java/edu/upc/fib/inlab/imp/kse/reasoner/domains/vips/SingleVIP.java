/*
 * Produces exactly one candidate: a new constant added to a copy of the current set, never a reuse
 * of an existing constant. Its name is the smallest non-negative integer whose decimal string is
 * not already taken, compared as a string.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.vips;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.reasoner.ConstantController;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

class SingleVIP implements VIP {

    public static final int STARTING_INTEGER = 0;

    @Override
    public VIPId getVipID() {
        return VIPId.SIMPLE;
    }

    @Override
    public Set<VIPStep> generateCandidates(ConstantController constantController) {
        Set<Constant> inputConstants = constantController.getAllConstants();

        // Names "0" and "2" give "1", the first unused value counting up from STARTING_INTEGER; an
        // empty set gives "0".
        Constant newConstant = new Constant(getNewConstantName(constantController.getAllConstants()));

        ConstantController newConstantController = getNewConstantController(inputConstants, newConstant);
        VIPStep newVIPStep = new VIPStep(newConstantController, newConstant);


        // Set.of returns an immutable one-element set.
        return Set.of(newVIPStep);
    }

    private static String getNewConstantName(Set<Constant> constants) {
        Set<String> names = constants.stream().map(Term::getName).collect(Collectors.toSet());

        int i = STARTING_INTEGER;

        while (names.contains(String.valueOf(i))) {
            i++;
        }

        return String.valueOf(i);
    }

    /**
     * Copies the input, so the caller's set is not modified.
     */
    private static ConstantController getNewConstantController(Set<Constant> inputConstants, Constant newConstant) {
        Set<Constant> newConstants = new HashSet<>(inputConstants);
        newConstants.add(newConstant);

        return new ConstantController(newConstants);
    }
}
