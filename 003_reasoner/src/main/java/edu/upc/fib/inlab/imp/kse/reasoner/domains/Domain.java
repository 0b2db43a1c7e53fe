package edu.upc.fib.inlab.imp.kse.reasoner.domains;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.reasoner.ConstantController;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.vips.VIP;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.vips.VIPId;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.vips.VIPStep;

import java.util.Set;

/**
 * Positions that share values, with the constants that occur in them and the VIP that invents
 * their values.
 */
public record Domain(Set<LiteralPosition> positions, Set<Constant> constants, VIPId vipId) {

    public Set<VIPStep> generateCandidatesForInstantiation(ConstantController constantController) {
        // Candidates come from the given controller, which holds the state's constants, not from
        // this record's constants set.
        return VIP.getVIPFromVIPId(vipId).generateCandidates(constantController);
    }
}
