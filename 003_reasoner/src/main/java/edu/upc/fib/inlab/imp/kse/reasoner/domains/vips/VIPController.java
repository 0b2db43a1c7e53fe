/*
 * Static helper that ranks VIPIds by restrictiveness: DENSE highest, then DISCRETE, NEGATION and
 * SIMPLE.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.vips;

public class VIPController {

    VIPController (){
        throw new IllegalStateException("This class is not meant to instantiate. Use it as an utils class.");}

    /**
     * For example, NEGATION with DISCRETE gives DISCRETE, and two SIMPLE ids give SIMPLE.
     */
    public static VIPId getMostRestrictiveVIP(VIPId v1, VIPId v2) {
        if (v1 == VIPId.DENSE || v2 == VIPId.DENSE) return VIPId.DENSE;
        if (v1 == VIPId.DISCRETE || v2 == VIPId.DISCRETE) return VIPId.DISCRETE;
        if (v1 == VIPId.NEGATION || v2 == VIPId.NEGATION) return VIPId.NEGATION;
        return VIPId.SIMPLE;
    }

    public static VIPId getLessRestrictiveVIP() {
        return VIPId.SIMPLE;
    }

}
