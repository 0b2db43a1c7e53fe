/*
 * Wraps the int number of a CQC node so it can key sets and maps; equality and hash depend only on
 * that number, so two instances with equal numbers match.
 */
package edu.upc.fib.inlab.imp.kse.reasoner;

/**
 * The identifier of a CQC node, unique to it.
 */
public final class CQCNodeID {

    private final int id;

    public CQCNodeID(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CQCNodeID other && id == other.id;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(id);
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
