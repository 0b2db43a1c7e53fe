/*
 * Ids of the four candidate generators; VIP.getVIPFromVIPId maps each to its instance.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.vips;

public enum VIPId {

    SIMPLE,
    NEGATION,
    DENSE,
    DISCRETE;

}
