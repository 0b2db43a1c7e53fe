package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.Fact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The facts of the database under construction.
 */
public record EDB(List<Fact> factList) implements Iterable<Fact> {

    public EDB {
        // Copying makes the record immutable and detached from the builder's list; a null fact
        // throws NullPointerException.
        factList = List.copyOf(factList);
    }

    public static EDB createEmpty() {
        return new EDB(List.of());
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Compares by value, so a labelled fact is found by a plain one with the same terms.
     */
    public boolean contains(Fact fact) {
        return factList.contains(fact);
    }

    public int size() {
        return factList.size();
    }

    @Override
    public Iterator<Fact> iterator() {
        return factList.iterator();
    }

    /**
     * One substitution per fact that matches the literal, in the order of the facts.
     */
    public List<SubstitutionCause> getSubstitutions(OrdinaryLiteral literal) {
        return factList.stream()
                .flatMap(fact -> fact.getSubstitution(literal).map(s -> new SubstitutionCause(s, fact)).stream())
                .toList();
    }

    @Override
    public String toString() {
        return factList.toString();
    }

    /**
     * A substitution that maps a literal onto a fact, with that fact.
     */
    public record SubstitutionCause(Substitution substitution, Fact fact) {
    }

    /**
     * Builds an EDB fact by fact.
     */
    public static class Builder {

        private final List<Fact> facts = new ArrayList<>();

        public Builder addAllFrom(EDB edb) {
            // Duplicates are kept: a fact added twice appears twice.
            facts.addAll(edb.factList());
            return this;
        }

        public Builder addFact(Fact fact) {
            facts.add(fact);
            return this;
        }

        public EDB build() {
            // The EDB copies the list, so the builder can be reused after building.
            return new EDB(facts);
        }
    }
}
