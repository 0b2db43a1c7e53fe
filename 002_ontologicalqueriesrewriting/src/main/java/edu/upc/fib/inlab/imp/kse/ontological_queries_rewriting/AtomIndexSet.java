package edu.upc.fib.inlab.imp.kse.ontological_queries_rewriting;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// Syntactic sugar to easily convert varargs into a set
public record AtomIndexSet(Set<Integer> indexes) {
    /**
     * Duplicate indexes collapse into one entry; passing no arguments gives an empty set, and a
     * null array fails in Arrays.asList.
     */
    public AtomIndexSet(Integer... indexes) {
        this(new HashSet<>(Arrays.asList(indexes)));
    }

    public boolean contains(int atomIndexExpression) {
        return indexes.contains(atomIndexExpression);
    }
}
