package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The constants of one domain in a state, in order.
 */
public class ConstantController {

    private final List<Constant> constants;

    public ConstantController(Collection<? extends Constant> constants) {
        // Detaches from the caller's collection; List.copyOf throws on null elements.
        this.constants = List.copyOf(constants);
    }

    public Set<Constant> getAllConstants() {
        // Keeps the order and drops duplicate constants.
        return new LinkedHashSet<>(constants);
    }

    /**
     * A new modifiable list, so callers may edit it.
     */
    public List<Constant> getOrderedConstants() {
        return new ArrayList<>(constants);
    }

    @Override
    public String toString() {
        return constants.toString();
    }
}
