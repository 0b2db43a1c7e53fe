package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.Fact;

import java.util.List;

/**
 * A state of the CQC search: the goal, the constraints to enforce now, the EDB, the constraints
 * to maintain and the constants available per domain.
 */
public record CQCState(Goal goal, ConditionsToEnforce conditionsToEnforce, EDB edb,
                       ConditionsToMaintain conditionsToMaintain, AvailableConstants availableConstants) {

    public boolean isSolution() {
        // Both must be done: no goal literal left and no condition still pending.
        return goal.isEmpty() && !conditionsToEnforce.isNotEmpty();
    }

    public int sizeEDB() {
        return edb.size();
    }

    /**
     * The EDB with every constant, virtual ones included, replaced by a plain constant of its value.
     */
    public EDB edbForSolution() {
        EDB.Builder builder = EDB.builder();
        for (Fact fact : edb) {
            List<Constant> values = fact.getTerms().stream()
                    .map(term -> new Constant(availableConstants.getValue((Constant) term)))
                    .toList();
            builder.addFact(new Fact(fact.getPredicate(), values));
        }
        return builder.build();
    }
}
