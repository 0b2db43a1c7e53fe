/*
 * Holds an unmodifiable list of literals and derives new lists from it, either by substitution or
 * by unfolding one derived literal with each of its predicate's rules. A derived list carries an
 * identity map from each new literal to the source literal it came from, one step back only;
 * public constructors start it empty. As an AbstractList it compares by its elements, and its
 * mutators throw UnsupportedOperationException.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A read-only list of literals that remembers, for the lists it derives by substitution or
 * unfolding, which literal each new literal came from.
 */
public class ImmutableLiteralsList extends AbstractList<Literal>
{
    private final List<Literal> literals;
    /**
     * Keyed by identity: two literals of one list may be equal and still come from different
     * originals.
     */
    private final Map<Literal, Literal> originalLiterals;

    public ImmutableLiteralsList(final List<? extends Literal> literals)
    {
        this(literals, new IdentityHashMap<>());
    }

    public ImmutableLiteralsList(final Literal... literals)
    {
        this(Arrays.asList(literals));
    }

    private ImmutableLiteralsList(final List<? extends Literal> literals, final Map<Literal, Literal> originalLiterals)
    {
        this.literals = List.copyOf(literals);
        this.originalLiterals = originalLiterals;
    }

    @Override
    public Literal get(final int index)
    {
        return literals.get(index);
    }

    @Override
    public int size()
    {
        return literals.size();
    }

    /**
     * The literal of the list this one was derived from that gave rise to the given literal.
     */
    public Optional<Literal> getOriginalLiteral(final Literal literal)
    {
        // Lookup is by object, so an equal literal that is not the stored instance answers empty.
        return Optional.ofNullable(originalLiterals.get(literal));
    }

    public ImmutableLiteralsList applySubstitution(final Substitution substitution)
    {
        List<Literal> result = new ArrayList<>();
        Map<Literal, Literal> originals = new IdentityHashMap<>();
        for (Literal literal : literals)
        {
            Literal substituted = literal.applySubstitution(substitution);
            result.add(substituted);
            // E.g. t(a), t(b) with a and b mapped to 1 both become t(1), yet each keeps its own
            // source.
            originals.put(substituted, literal);
        }
        return new ImmutableLiteralsList(result, originals);
    }

    /**
     * One list per derivation rule of the positive derived literal at index, where that literal is
     * replaced by the rule's body renamed apart from this list.
     */
    public List<ImmutableLiteralsList> unfold(final int index)
    {
        // The literal at index must be an OrdinaryLiteral or the cast throws; a predicate with no
        // rules gives an empty result.
        OrdinaryLiteral literal = (OrdinaryLiteral) literals.get(index);
        // Names are taken from the whole list, and the set is shared by all rules, so fresh
        // variables clash neither with these names nor with each other.
        Set<String> usedNames = new HashSet<>();
        for (Literal l : literals)
        {
            l.getTerms().stream().filter(Term::isVariable).forEach(t -> usedNames.add(t.getName()));
        }
        List<ImmutableLiteralsList> result = new ArrayList<>();
        for (DerivationRule rule : literal.getPredicate().getDerivationRules())
        {
            result.add(unfoldWithRule(index, literal, rule, usedNames));
        }
        return result;
    }

    private ImmutableLiteralsList unfoldWithRule(final int index, final OrdinaryLiteral literal, final DerivationRule rule,
                                                 final Set<String> usedNames)
    {
        List<Term> domain = new ArrayList<>();
        List<Term> range = new ArrayList<>();
        List<Literal> equalities = new ArrayList<>();
        List<Term> headTerms = rule.getHead().getTerms();
        // The first time a head variable appears it is bound to the literal's term at that
        // position, so head variables are replaced, not renamed.
        for (int i = 0; i < headTerms.size(); i++)
        {
            Term headTerm = headTerms.get(i);
            Term literalTerm = literal.getTerms().get(i);
            if (headTerm.isVariable() && !domain.contains(headTerm))
            {
                domain.add(headTerm);
                range.add(literalTerm);
            }
            else
            {
                // A head constant, or a head variable already bound, must equal the literal's term.
                Term renamedHeadTerm = headTerm.isVariable() ? range.get(domain.indexOf(headTerm)) : headTerm;
                // E.g. head p(x, 1) with literal p(a, b): x binds to a, and 1 gives b = 1; head
                // r(x, x) gives b = a.
                equalities.add(new ComparisonBuiltInLiteral(literalTerm, renamedHeadTerm, ComparisonOperator.EQUALS));
            }
        }
        for (Literal bodyLiteral : rule.getBody())
        {
            for (Term term : bodyLiteral.getTerms())
            {
                // Other body variables get fresh names; contains uses Term equality, so repeats of
                // one name share a single renaming.
                if (term.isVariable() && !domain.contains(term))
                {
                    domain.add(term);
                    range.add(new Variable(freshName(term.getName(), usedNames)));
                }
            }
        }

        // The domain holds only distinct variables, so the constructor has no conflict to reject.
        Substitution renaming = new Substitution(domain, range);
        Map<Literal, Literal> originals = new IdentityHashMap<>();
        List<Literal> replacement = new ArrayList<>();
        for (Literal bodyLiteral : rule.getBody())
        {
            replacement.add(bodyLiteral.applySubstitution(renaming));
        }
        replacement.addAll(equalities);
        // Replacement literals, with the equalities last, all map back to the unfolded literal;
        // the neighbours kept before and after it are the same objects as in this list and get no
        // entry.
        replacement.forEach(l -> originals.put(l, literal));

        List<Literal> result = new ArrayList<>(literals.subList(0, index));
        result.addAll(replacement);
        result.addAll(literals.subList(index + 1, literals.size()));
        return new ImmutableLiteralsList(result, originals);
    }

    private static String freshName(final String base, final Set<String> usedNames)
    {
        String name = base;
        // With x and d used, d becomes d1, and a later d1 becomes d11.
        for (int i = 1; usedNames.contains(name); i++)
        {
            name = base + i;
        }
        usedNames.add(name);
        return name;
    }
}
