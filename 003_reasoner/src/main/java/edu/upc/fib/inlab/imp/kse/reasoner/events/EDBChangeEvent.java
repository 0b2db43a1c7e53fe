/*
 * Event pairing two EDB values, one held at the current node and one at its child, so listeners
 * can compare what a step changed.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.events;

import edu.upc.fib.inlab.imp.kse.reasoner.EDB;

public class EDBChangeEvent extends Event {

    private final EDB edbNode;
    private final EDB edbChild;

    public EDBChangeEvent(EDB edbNode, EDB edbChild) {
        this.edbNode = edbNode;
        this.edbChild = edbChild;
    }

    public EDB getEDBNode() {
        return edbNode;
    }

    public EDB getEDBChild() {
        return edbChild;
    }

}
