/*
 * Turns atoms and ordinary literals into text, printing terms by name.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.services.printer;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;

import java.util.stream.Collectors;

/**
 * Writes logic objects as text, e.g. {@code p(x, 1)} and {@code not(p(x, 1))}.
 */
public class LogicSchemaPrinter
{
    public String visit(final Atom atom)
    {
        // Terms are joined with a comma and a space between the name's opening and closing
        // brackets, so an atom with no terms prints as p().
        return atom.getTerms().stream().map(Term::getName)
                .collect(Collectors.joining(", ", atom.getPredicateName() + "(", ")"));
    }

    public String visit(final OrdinaryLiteral literal)
    {
        String atom = visit(literal.getAtom());
        return literal.isPositive() ? atom : "not(" + atom + ")";
    }
}
