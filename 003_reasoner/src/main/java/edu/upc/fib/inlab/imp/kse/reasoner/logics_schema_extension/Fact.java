package edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.services.comparator.exceptions.SubstitutionException;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.comparators.LogicObjectComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Fact is a grounded Atom (all terms are constants)
 */
public class Fact extends Atom {

    public Fact(Predicate predicate, List<Constant> constants) {
        // The list is copied, so later changes to the caller's list do not alter the fact. This
        // constructor does not check that the terms are constants, unlike the one taking an Atom.
        super(predicate, new ArrayList<>(constants));
    }

    public Fact(Atom a) {
        super(a.getPredicate(), a.getTerms());
        // Runs after super so it checks the terms the atom actually holds; a single variable term
        // makes the constructor throw.
        checkAllTermsAreConstants();
    }

    private void checkAllTermsAreConstants() {
        for (Term t : this.getTerms()) {
            if (!t.isConstant()) {
                throw new IllegalArgumentException(String.format("Atom contains at least a variable term %s. Invalid for fact generation.", t));
            }
        }
    }


    /**
     * Create a substitution for an ordinary literal given the complete fact.
     * Returns an empty optional if the fact can not be mapped to the ordinary literal.
     */
    public Optional<Substitution> getSubstitution(OrdinaryLiteral ol) {

        //fact and ordinary literal have different predicates
        if (LogicObjectComparator.notEquals(this.getPredicate(), ol.getPredicate())) {
            // A different predicate can never match, so no substitution is tried.
            return Optional.empty();
        }

        try {
            // Maps the literal's terms to the fact's constants by position. A conflict, such as
            // one variable needing two different constants, throws and is reported as an empty
            // result.
            Substitution substitutionForFact = new Substitution(ol.getTerms(), this.getTerms());
            return Optional.of(substitutionForFact);
        } catch (SubstitutionException ex) {
            return Optional.empty();
        }

    }

}
