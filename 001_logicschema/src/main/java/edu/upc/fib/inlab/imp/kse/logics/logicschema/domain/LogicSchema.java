/*
 * Holds a schema's predicates and logic constraints as read-only sets that keep the iteration
 * order of the sets passed in. Derivation rules are not stored apart; they are read through the
 * predicates.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.exceptions.LogicConstraintNotFoundException;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Predicates, with their derivation rules, and the logic constraints over them.
 */
public class LogicSchema
{
    private final Set<Predicate> predicates;
    private final Set<LogicConstraint> logicConstraints;

    public LogicSchema(final Set<Predicate> predicates, final Set<LogicConstraint> logicConstraints)
    {
        this.predicates = Collections.unmodifiableSet(new LinkedHashSet<>(predicates));
        this.logicConstraints = Collections.unmodifiableSet(new LinkedHashSet<>(logicConstraints));
    }

    public Set<Predicate> getAllPredicates()
    {
        return predicates;
    }

    public Set<LogicConstraint> getAllLogicConstraints()
    {
        return logicConstraints;
    }

    public List<DerivationRule> getAllDerivationRules()
    {
        // Flattens the rules in predicate order, with each predicate's rules in their own order.
        return predicates.stream().flatMap(p -> p.getDerivationRules().stream()).toList();
    }

    public LogicConstraint getLogicConstraintByID(final ConstraintID id)
    {
        // Returns the first match in iteration order; with no match it throws
        // LogicConstraintNotFoundException instead of returning null.
        return logicConstraints.stream()
                .filter(c -> c.getID().equals(id))
                .findFirst()
                .orElseThrow(() -> new LogicConstraintNotFoundException(id));
    }
}
