package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;

import java.util.List;

/**
 * A literal of a rule or constraint body: ordinary or built-in.
 */
public abstract class Literal
{
    public abstract List<Term> getTerms();

    /**
     * Returns a new literal with the substitution applied to its terms; labels are not kept.
     */
    public abstract Literal applySubstitution(Substitution substitution);

    /**
     * True for a literal without terms, since allMatch holds on an empty stream; TRUE and FALSE
     * are therefore always ground.
     */
    public boolean isGround()
    {
        return getTerms().stream().allMatch(Term::isConstant);
    }
}
