/*
 * Builds candidate steps for a densely ordered numeric domain, where every constant name must
 * parse as a float. Each VIPStep pairs a ConstantController with the constant it chose or created.
 * With no constants, the only step introduces "0.0". Otherwise, after rejecting duplicate values,
 * it offers each existing constant, a value one below the minimum, the midpoint of every adjacent
 * pair of sorted values, and a value one above the maximum. Each new constant gets its own copied
 * set, and the LinkedHashSet keeps the steps in that rule order.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.vips;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.reasoner.ConstantController;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.exceptions.RepeatedConstantsForDomainException;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

class DenseOrderVIP implements VIP {

    /**
     * Seed used only when there are no constants; String.valueOf turns it into the name "0.0".
     */
    public static final float STARTING_FLOAT = 0.0f;

    @Override
    public VIPId getVipID() {
        return VIPId.DENSE;
    }

    @Override
    public Set<VIPStep> generateCandidates(ConstantController constantController) {
        Set<Constant> inputConstants = constantController.getAllConstants();

        if (inputConstants.isEmpty()) {
            Constant newConstant = new Constant(String.valueOf(STARTING_FLOAT));
            return Set.of(new VIPStep(new ConstantController(List.of(newConstant)), newConstant));
        }

        // Values are compared after parsing, so names such as "1" and "1.0" count as the same
        // value and throw; a non-numeric name throws NumberFormatException from Float.valueOf.
        checkRepeatedValues(inputConstants);
        Set<VIPStep> result = new LinkedHashSet<>();

        //Rule 1:
        for (Constant selectedConstant : inputConstants) {
            // Reusing a constant leaves the set as it is, so these steps differ only in the chosen
            // constant.
            VIPStep newVIPStep = new VIPStep(new ConstantController(inputConstants), selectedConstant);
            result.add(newVIPStep);
        }

        // Sorting the parsed values gives numeric order, which the input set does not guarantee
        // and which the midpoint loop relies on.
        List<Float> sortedInputValues = getSortedValuesAsFloats(inputConstants);

        //Rule 2:
        result.add(getDenseRule2Step(sortedInputValues, inputConstants));

        //Rule 3:
        for (int i = 0; i < sortedInputValues.size()-1; i++){

            Float selectedValue = sortedInputValues.get(i);
            Float nextValue = sortedInputValues.get(i+1);

            // Midpoint of the adjacent pair; for example, 1.0 and 3.0 give 1.0 + (3.0 - 1.0) / 2 =
            // 2.0, named "2.0".
            Float intermediateValue = calculateIntermediate(selectedValue, nextValue);
            Constant newConstant = new Constant(String.valueOf(intermediateValue));


            ConstantController newConstantController = getNewConstantController(inputConstants, newConstant);

            result.add(new VIPStep(newConstantController, newConstant));
        }
        //Rule 4:
        result.add(getDenseRule4Step(sortedInputValues, inputConstants));

        // For inputs "1.0" and "3.0" this holds five steps: reuse "1.0", reuse "3.0", then the new
        // constants "0.0", "2.0" and "4.0".
        return result;
    }

    private void checkRepeatedValues(Set<Constant> constants) {
        Set<Float> floats = constants.stream().map((c) -> Float.valueOf(c.getName())).collect(Collectors.toSet());

        if (floats.size() != constants.size()) {
            throw new RepeatedConstantsForDomainException("Repeated constant values found in DenseOrderVIP.");
        }
    }

    private static List<Float> getSortedValuesAsFloats(Set<Constant> constants) {
        return constants.stream().map((c) -> Float.valueOf(c.getName())).sorted().toList();
    }

    private static VIPStep getDenseRule2Step(List<Float> sortedInputValues, Set<Constant> inputConstants) {
        // The list is sorted, so the minimum is its first element; a minimum of 1.0 yields the new
        // constant "0.0".
        Float newMin = Collections.min(sortedInputValues) - 1f;
        Constant newConstant = new Constant(String.valueOf(newMin));

        ConstantController newConstantController = getNewConstantController(inputConstants, newConstant);

        return new VIPStep(newConstantController, newConstant);
    }


    private static float calculateIntermediate(float current, float next) {
        return current+(next-current)/2;
    }

    /**
     * Copies the input, so each step gets its own set and the caller's set is not modified.
     */
    private static ConstantController getNewConstantController(Set<Constant> inputConstants, Constant newConstant) {
        Set<Constant> newConstants = new HashSet<>(inputConstants);
        newConstants.add(newConstant);

        return new ConstantController(newConstants);
    }

    private static VIPStep getDenseRule4Step(List<Float> sortedInputValues, Set<Constant> inputConstants) {
        // Mirrors the minimum case, so a maximum of 3.0 yields "4.0".
        Float newMax = Collections.max(sortedInputValues) + 1f;
        Constant newConstant = new Constant(String.valueOf(newMax));

        ConstantController newConstantController = getNewConstantController(inputConstants, newConstant);

        return new VIPStep(newConstantController, newConstant);
    }

}
