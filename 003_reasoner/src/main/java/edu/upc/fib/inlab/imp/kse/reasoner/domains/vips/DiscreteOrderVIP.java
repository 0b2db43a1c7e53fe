/*
 * Builds candidate steps for an ordered integer domain from a list that mixes numeric static
 * constants with virtual constants, and takes list order as the constant order. After checking
 * that static names are numeric, distinct and ascending, it offers each existing constant for
 * reuse. It then adds steps that insert one virtual constant at the front, at each position where
 * a new integer could still fit, and at the end. Every insertion works on a copied list, and the
 * LinkedHashSet keeps the steps in rule order. With no constants, the only step holds the virtual
 * constant alone.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.vips;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.reasoner.ConstantController;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.exceptions.NonOrderedConstantsForOrderVIPException;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.exceptions.RepeatedConstantsForDomainException;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.exceptions.UnknownConstantTypeForDomainException;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.VirtualConstant;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

class DiscreteOrderVIP implements VIP {

    @Override
    public VIPId getVipID() {
        return VIPId.DISCRETE;
    }

    @Override
    public Set<VIPStep> generateCandidates(ConstantController constantController) {
        // The controller supplies the constants already in order; static constants are compared by
        // value below, virtual ones only by position.
        List<Constant> sortedInputConstants = constantController.getOrderedConstants();
        checkConstantsAreNumeric(sortedInputConstants);
        // Requested before the empty check, so each call takes one virtual constant, and every
        // insertion step reuses this same one.
        VirtualConstant virtualConstant = VirtualConstant.getNextVirtualConstant();

        if (sortedInputConstants.isEmpty()) {
            return Set.of(new VIPStep(new ConstantController(Set.of(virtualConstant)), virtualConstant));
        }

        // Runs before the order check: once duplicates are excluded, matching the sorted list
        // means strictly ascending.
        checkRepeatedValuesForStaticConstants(sortedInputConstants);
        checkAscendantOrderOfConstants(sortedInputConstants);

        Set<VIPStep> result = new LinkedHashSet<>();

        // Rule 1:
        for (Constant selectedConstant : sortedInputConstants) {
            // Reuse steps keep the list unchanged and differ only in the chosen constant.
            VIPStep newVIPStep = new VIPStep(new ConstantController(sortedInputConstants), selectedConstant);
            result.add(newVIPStep);
        }


        // Rule 2
        result.add(getDiscreteRule2Step(sortedInputConstants, virtualConstant));


        // Rule 3
        List<Integer> staticConstantIndex = new ArrayList<>();

        // Collects the positions of static constants, whose numeric gaps decide where a virtual
        // constant may still fit.
        for (int i = 0; i < sortedInputConstants.size(); i++) {
            Constant selectedConstant = sortedInputConstants.get(i);
            if (!(selectedConstant instanceof VirtualConstant)) {
                staticConstantIndex.add(i);
            }
        }

        // With only virtual constants there is no value bound, so the virtual constant may go
        // between any two neighbours; index 0 and the end are left to their own steps. For
        // example, three virtuals give positions 1 and 2.
        if (staticConstantIndex.isEmpty()) {
            for (int i = 1; i < sortedInputConstants.size(); i++) {
                ConstantController newConstantController = getNewConstantController(sortedInputConstants, virtualConstant, i);
                result.add(new VIPStep(newConstantController, virtualConstant));
            }

        } else {
            int firstStaticConstantIndex = staticConstantIndex.get(0);

            // Before the first static value there is no lower bound, so each position from 1 up to
            // and including the first static's index is allowed; when the list starts with a
            // static, the loop does nothing.
            for (int i = 1; i < firstStaticConstantIndex + 1; i++){
                ConstantController newConstantController = getNewConstantController(sortedInputConstants, virtualConstant, i);
                result.add(new VIPStep(newConstantController, virtualConstant));
            }

            for (int i = 1; i < staticConstantIndex.size(); i++) {
                int currentIndex = staticConstantIndex.get(i);
                int previousIndex = staticConstantIndex.get(i - 1);

                int currentStaticConstantValue = getValue(sortedInputConstants.get(currentIndex));
                int previousStaticConstantValue = getValue(sortedInputConstants.get(previousIndex));

                // Inserts only when the integers strictly between the two values outnumber the
                // constants already between them. With static 2 at index 0, a virtual at index 1
                // and static 5 at index 2, the test is 1 < 2, so positions 1 and 2 are tried;
                // adjacent statics 2 and 3 give 0 < 0, so nothing is inserted.
                if (currentIndex - previousIndex - 1 < currentStaticConstantValue - previousStaticConstantValue - 1) {
                    for (int j = previousIndex + 1; j <= currentIndex; j++) {
                        ConstantController newConstantController = getNewConstantController(sortedInputConstants, virtualConstant, j);
                        result.add(new VIPStep(newConstantController, virtualConstant));
                    }
                }
            }

            int lastStaticConstantIndex = staticConstantIndex.get(staticConstantIndex.size()-1);
            // After the last static there is no upper bound, so positions between the trailing
            // constants are allowed; the end itself is left to the final step.
            for (int i = lastStaticConstantIndex+1; i < sortedInputConstants.size(); i++){
                ConstantController newConstantController = getNewConstantController(sortedInputConstants, virtualConstant, i);
                result.add(new VIPStep(newConstantController, virtualConstant));
            }

        }

        // Rule 6
        result.add(getDiscreteRule6Step(sortedInputConstants, virtualConstant));


        return result;
    }

    /**
     * Virtual constants are skipped; a static name that Float.valueOf cannot parse is rethrown as
     * UnknownConstantTypeForDomainException.
     */
    private void checkConstantsAreNumeric(List<Constant> constants) {
        for (Constant c : constants) {
            if (!(c instanceof VirtualConstant)) {
                try {
                    Float.valueOf(c.getName());
                } catch (NumberFormatException e) {
                    throw new UnknownConstantTypeForDomainException("Reasoner does not know how to deal with constant " + c + " yet");
                }
            }
        }
    }

    private void checkRepeatedValuesForStaticConstants(List<Constant> sortedInputConstants) {
        // Parsing to Double makes "3" and "3.0" the same value, which throws.
        Set<Constant> staticConstants = sortedInputConstants.stream().filter(c -> !(c instanceof VirtualConstant)).collect(Collectors.toSet());

        Set<Double> staticConstantsValues = staticConstants.stream()
                .map((c) -> Double.valueOf(c.getName())).collect(Collectors.toSet());

        if (staticConstantsValues.size() != staticConstants.size()) {
            throw new RepeatedConstantsForDomainException("Repeated static constant values found in DiscreteOrderVIP.");
        }
    }

    private void checkAscendantOrderOfConstants(List<Constant> sortedInputConstants) {
        // Names are parsed as Integer here, so a static name such as "1.5" that passed the numeric
        // check throws NumberFormatException.
        List<Integer> staticConstants = sortedInputConstants.stream()
                .filter(c -> !(c instanceof VirtualConstant))
                .map((c) -> Integer.valueOf(c.getName())).toList();

        List<Integer> orderedStaticConstants = staticConstants.stream().sorted().toList();

        // Comparing with a sorted copy rejects any descent, such as 5 listed before 2.
        if (!staticConstants.equals(orderedStaticConstants)) {
            throw new NonOrderedConstantsForOrderVIPException("Static Constants where not strictly ascendant in DiscreteOrderVIP");
        }
    }

    /**
     * Places the virtual constant at index 0, before every existing constant.
     */
    private static VIPStep getDiscreteRule2Step(List<Constant> sortedInputConstants, VirtualConstant virtualConstant) {
        ConstantController newConstantController = getNewConstantController(sortedInputConstants, virtualConstant, 0);

        return new VIPStep(newConstantController , virtualConstant);
    }

    /**
     * Inserts into a copy at the given index and shifts later constants right; index 1 in [a, b]
     * gives [a, v, b].
     */
    private static ConstantController getNewConstantController(List<Constant> inputConstants, Constant newConstant, int index) {
        List<Constant> newConstants = new ArrayList<>(inputConstants);
        newConstants.add(index, newConstant);
        return new ConstantController(newConstants);
    }

    /**
     * Static names must be integer literals; the value is used only for the gap test.
     */
    private int getValue(Constant constant) {
        return Integer.parseInt(constant.getName());
    }

    /**
     * Appends the virtual constant after every existing constant.
     */
    private static VIPStep getDiscreteRule6Step(List<Constant> sortedInputConstants, VirtualConstant virtualConstant) {
        ConstantController newConstantController = getNewConstantController(sortedInputConstants, virtualConstant);
        return new VIPStep(newConstantController , virtualConstant);
    }

    private static ConstantController getNewConstantController(List<Constant> inputConstants, Constant newConstant) {
        List<Constant> newConstants = new ArrayList<>(inputConstants);
        newConstants.add(newConstant);
        return new ConstantController(newConstants);
    }
}
