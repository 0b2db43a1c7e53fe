package edu.upc.fib.inlab.imp.kse.ontological_queries_rewriting.utils.selectors;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;

/**
 * It represents an atom accompanied by its index
 */
public record IndexedAtom(int index, Atom atom) {
}
