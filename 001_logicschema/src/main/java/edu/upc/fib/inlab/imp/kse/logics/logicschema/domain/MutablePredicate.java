package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

/**
 * A predicate whose derivation rules can be added after it is built.
 */
public class MutablePredicate extends Predicate
{
    public MutablePredicate(final String name, final int arity)
    {
        super(name, arity);
    }

    /**
     * Adds the rule whose head is this predicate over the query's head terms and whose body is the
     * query's body.
     */
    public void addDerivationRule(final Query query)
    {
        // The head atom uses this predicate object and shares the query's body; adding a rule
        // makes isDerived true.
        derivationRules.add(new DerivationRule(new Atom(this, query.getHeadTerms()), query.getBody()));
    }
}
