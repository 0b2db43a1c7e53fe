/*
 * Orders constants by what their names hold: numeric order when every name reads as a number, text
 * order otherwise. The public sort scans all names to pick one of three nested comparators, then
 * the private overload builds a new sorted list.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils.sorters;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.VirtualConstant;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.NumberUtils;

import java.util.Comparator;
import java.util.List;

public class ConstantSorter {

    /**
     * Package-private and always throwing, so no instance can be made.
     */
    ConstantSorter() {
        throw new IllegalStateException("Utility class");
    }

    public static List<Constant> sort(List<Constant> constants) {
        boolean floatFound = false,
                integerFound = false,
                stringFound = false;

        for (Constant constant : constants) {
            // A single virtual constant stops the scan, and the input list comes back as is,
            // unsorted.
            if (constant instanceof VirtualConstant) {
                return constants;
            }

            if (NumberUtils.isNonIntegerFloat(constant.getName())) {
                floatFound = true;
            } else if (NumberUtils.isInteger(constant.getName())) {
                integerFound = true;
            } else {
                stringFound = true;
            }
        }

        // Integers mixed with floats land here too, since Float parses them: "2" and "1.5" give
        // 1.5, 2.
        if (floatFound && !stringFound) {
            return sort(constants, new FloatConstantComparator());
        }

        if (integerFound && !stringFound) {
            return sort(constants, new IntegerConstantComparator());
        }

        // Reached when any name is a string, and for an empty list; numbers then compare as text,
        // so "10" precedes "9".
        return sort(constants, new StringConstantComparator());
    }

    private static List<Constant> sort(List<Constant> constants, Comparator<Constant> comparator) {
        // Stream.toList yields an unmodifiable list.
        return constants.stream().sorted(comparator).toList();
    }

    public static class FloatConstantComparator implements Comparator<Constant> {
        @Override
        public int compare(Constant o1, Constant o2) {
            return Float.valueOf(o1.getName()).compareTo(Float.valueOf(o2.getName()));
        }
    }

    public static class IntegerConstantComparator implements Comparator<Constant> {
        @Override
        public int compare(Constant o1, Constant o2) {
            return Integer.valueOf(o1.getName()).compareTo(Integer.valueOf(o2.getName()));
        }
    }

    public static class StringConstantComparator implements Comparator<Constant>{
        @Override
        public int compare(Constant o1, Constant o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }

}
