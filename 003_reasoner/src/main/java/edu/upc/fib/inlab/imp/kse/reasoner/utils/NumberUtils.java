/*
 * Reads a constant's text as a number, and tells whether it is a number that Integer.parseInt
 * rejects.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.utils;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * Reads constant names as numbers.
 */
public class NumberUtils {

    NumberUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static Optional<BigDecimal> parseNumber(String text) {
        try {
            return Optional.of(new BigDecimal(text));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    /**
     * Accepts only an optional sign and decimal digits within int range, so "2" gives true and
     * "2.0" false.
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A number that is not an integer: "1.5" yes, "2" no.
     */
    public static boolean isNonIntegerFloat(String text) {
        // Any text BigDecimal accepts but parseInt refuses counts, so "1.5" and "2.0" both give
        // true.
        return parseNumber(text).isPresent() && !isInteger(text);
    }
}
