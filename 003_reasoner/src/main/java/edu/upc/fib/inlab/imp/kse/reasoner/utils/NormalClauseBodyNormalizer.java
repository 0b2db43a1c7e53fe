package edu.upc.fib.inlab.imp.kse.reasoner.utils;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ImmutableLiteralsList;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Variable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rewrites a body so that its positive ordinary literals hold distinct variables only: a constant,
 * or a variable already used by a positive ordinary literal, becomes a fresh variable with an
 * equality appended. Joins and matches on constants then stand as comparisons.
 */
public class NormalClauseBodyNormalizer {

    /**
     * Fresh names are "n" plus the lowest free index, e.g. n0, n1.
     */
    private static final String FRESH_VARIABLE_PREFIX = "n";

    /**
     * Negated and built-in literals keep their terms and add nothing to seenVariables, so a
     * variable met first in one of them is still kept at its first positive ordinary position.
     */
    public ImmutableLiteralsList normalize(ImmutableLiteralsList body) {
        Set<String> usedNames = new HashSet<>();
        // Names of every term in the body, constants and negated or built-in literals included, so
        // no fresh name can equal any name already present.
        body.forEach(l -> l.getTerms().forEach(t -> usedNames.add(t.getName())));

        Set<Term> seenVariables = new HashSet<>();
        List<Literal> result = new ArrayList<>();
        List<Literal> equalities = new ArrayList<>();
        for (Literal literal : body) {
            if (literal instanceof OrdinaryLiteral ol && ol.isPositive()) {
                List<Term> terms = new ArrayList<>();
                for (Term term : ol.getTerms()) {
                    // add returns false on a repeat, so only the first positive ordinary
                    // occurrence of a variable stays; every constant is replaced. Example: p(x, x,
                    // 3) becomes p(x, n0, n1) with n0 = x and n1 = 3 appended.
                    if (term.isVariable() && seenVariables.add(term)) {
                        terms.add(term);
                    } else {
                        Variable fresh = freshVariable(usedNames);
                        terms.add(fresh);
                        equalities.add(new ComparisonBuiltInLiteral(fresh, term, ComparisonOperator.EQUALS));
                    }
                }
                // An unchanged literal is kept as it is, with its label.
                result.add(terms.equals(ol.getTerms()) ? ol : new OrdinaryLiteral(new Atom(ol.getPredicate(), terms)));
            } else {
                result.add(literal);
            }
        }
        // Equalities go after every original literal, in the order they were made.
        result.addAll(equalities);
        return new ImmutableLiteralsList(result);
    }

    private static Variable freshVariable(Set<String> usedNames) {
        int i = 0;
        while (usedNames.contains(FRESH_VARIABLE_PREFIX + i)) {
            i++;
        }
        // Recording the name makes the next call pick a higher index.
        usedNames.add(FRESH_VARIABLE_PREFIX + i);
        return new Variable(FRESH_VARIABLE_PREFIX + i);
    }
}
