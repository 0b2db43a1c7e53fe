package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.Domain;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.VirtualConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constants of each domain in a state. Unchanged once built, so sibling states never see each
 * other's constants.
 */
public class AvailableConstants {

    private final Map<Domain, ConstantController> constantsByDomain;

    /**
     * Map.copyOf throws NullPointerException on null keys or values.
     */
    public AvailableConstants(Map<Domain, ConstantController> constantsByDomain) {
        this.constantsByDomain = Map.copyOf(constantsByDomain);
    }

    /**
     * A domain without an entry gets a new empty controller, which is not stored.
     */
    public ConstantController getConstantsControllerForDomain(Domain domain) {
        return constantsByDomain.getOrDefault(domain, new ConstantController(List.of()));
    }

    /**
     * Returns a new instance; this one is unchanged.
     */
    public AvailableConstants setConstantsForDomain(Domain domain, ConstantController constantController) {
        Map<Domain, ConstantController> result = new HashMap<>(constantsByDomain);
        result.put(domain, constantController);
        return new AvailableConstants(result);
    }

    /**
     * A non-virtual constant's name; a virtual constant's integer value, counted from its place
     * among its domain's ordered constants: on from the nearest static constant before it, back
     * from the first one after it, or from 0 when the domain has none.
     */
    public String getValue(Constant constant) {
        if (!(constant instanceof VirtualConstant)) {
            return constant.getName();
        }
        // Throws NoSuchElementException when no domain holds the constant. Static constant names
        // must parse as integers.
        List<Constant> ordered = constantsByDomain.values().stream()
                .map(ConstantController::getOrderedConstants)
                .filter(constants -> constants.contains(constant))
                .findFirst()
                .orElseThrow();
        int index = ordered.indexOf(constant);
        // E.g. [5, v, v]: the second v is 5 + 2 = 7; [v, v, 10]: the first v is 10 - 2 = 8; all
        // virtual: the index.
        for (int i = index - 1; i >= 0; i--) {
            if (!(ordered.get(i) instanceof VirtualConstant)) {
                return String.valueOf(Integer.parseInt(ordered.get(i).getName()) + index - i);
            }
        }
        for (int i = index + 1; i < ordered.size(); i++) {
            if (!(ordered.get(i) instanceof VirtualConstant)) {
                return String.valueOf(Integer.parseInt(ordered.get(i).getName()) - (i - index));
            }
        }
        return String.valueOf(index);
    }
}
