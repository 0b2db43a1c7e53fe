/*
 * Interface for the four candidate generators; each one reports its VIPId and turns a
 * ConstantController into candidate steps, using one shared instance held in an interface
 * constant.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.vips;

import edu.upc.fib.inlab.imp.kse.reasoner.ConstantController;

import java.util.Set;

public interface VIP {

    SingleVIP singleVIP = new SingleVIP();
    NegationVIP negationVIP = new NegationVIP();
    DenseOrderVIP denseOrderVIP = new DenseOrderVIP();
    DiscreteOrderVIP discreteOrderVIP = new DiscreteOrderVIP();

    VIPId getVipID();

    Set<VIPStep> generateCandidates(ConstantController constantController);

    /**
     * The switch covers every VIPId, so adding an id without a case here fails to compile.
     */
    static VIP getVIPFromVIPId(VIPId id) {
        return switch(id){
            case SIMPLE -> singleVIP;
            case NEGATION -> negationVIP;
            case DENSE -> denseOrderVIP;
            case DISCRETE -> discreteOrderVIP;
        };
    }

}
