package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.services.comparator.exceptions.SubstitutionException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each variable of a domain to the term at the same position of a range.
 */
public class Substitution
{
    /**
     * Holds only variable keys; a domain constant is checked, never stored.
     */
    private final Map<Term, Term> mapping = new HashMap<>();

    /**
     * Throws SubstitutionException when a variable would map to two different terms or a constant
     * of the domain differs from its range term.
     */
    public Substitution(final List<Term> domain, final List<Term> range)
    {
        if (domain.size() != range.size())
        {
            throw new SubstitutionException("Domain and range differ in size");
        }
        for (int i = 0; i < domain.size(); i++)
        {
            Term from = domain.get(i);
            Term to = range.get(i);
            if (from.isVariable())
            {
                // The same variable may repeat when its range terms are equal, e.g. x to a twice.
                Term previous = mapping.putIfAbsent(from, to);
                if (previous != null && !previous.equals(to))
                {
                    throw new SubstitutionException("Variable " + from + " maps to " + previous + " and " + to);
                }
            }
            else if (!from.equals(to))
            {
                // A constant only maps to an equal constant: constant 1 to variable 1 fails, as
                // one is a variable and the other is not.
                throw new SubstitutionException("Constant " + from + " cannot map to " + to);
            }
        }
    }

    /**
     * The range's own term for a mapped variable; any other term as it is.
     */
    public Term apply(final Term term)
    {
        // Constants never match a variable key, so they pass through unchanged.
        return mapping.getOrDefault(term, term);
    }
}
