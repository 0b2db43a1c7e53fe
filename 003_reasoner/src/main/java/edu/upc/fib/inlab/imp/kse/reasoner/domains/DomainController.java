/*
 * Partitions every argument position of the schema's predicates into domains with a union-find
 * structure. Two positions merge whenever a clause repeats a variable across them or compares
 * their variables. The constructor walks each derivation rule, with its head as the first literal,
 * and each constraint body; addLiteralsFromGoal does the same for a query goal. Alongside the
 * partition it records constants per position, a VIP per position raised by negation and equality
 * comparisons, and the positions used in order comparisons. getDomain folds these over a
 * position's whole set, and buildAvailableConstants turns each domain into a constant controller.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.DerivationRule;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicSchema;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.reasoner.AvailableConstants;
import edu.upc.fib.inlab.imp.kse.reasoner.ConstantController;
import edu.upc.fib.inlab.imp.kse.reasoner.Goal;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.vips.VIPController;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.vips.VIPId;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.NumberUtils;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.RankedDisjointUnionSets;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.sorters.ConstantSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups the positions of the schema's predicates into domains: positions where one variable
 * occurs, or whose variables are compared, share their values. Each domain gets the constants
 * that occur in it and the most restrictive VIP its literals ask for.
 */
public class DomainController {

    /**
     * Insertion order, predicate by predicate and index by index, fixes the order of positions in
     * each domain and of domains in the available constants.
     */
    private final Set<LiteralPosition> positions;
    private final RankedDisjointUnionSets<LiteralPosition> unionSets;
    /**
     * Kept per position, not per domain, so later unions need not move constants; getDomain
     * gathers them over the set.
     */
    private final Map<LiteralPosition, Set<Constant>> constants;
    private final Map<LiteralPosition, VIPId> vipIds;
    /**
     * Positions compared with an order operator; DISCRETE or DENSE is decided once the domain's
     * constants are all known.
     */
    private final Set<LiteralPosition> orderedPositions;

    public DomainController(LogicSchema logicSchema) {
        this.positions = new LinkedHashSet<>();
        for (Predicate predicate : logicSchema.getAllPredicates()) {
            for (int i = 0; i < predicate.getArity(); i++) {
                // A predicate of arity 3 gives positions 0, 1 and 2, each starting in its own set.
                positions.add(new LiteralPosition(predicate, i));
            }
        }
        this.unionSets = new RankedDisjointUnionSets<>(positions);
        this.constants = new HashMap<>();
        this.vipIds = new HashMap<>();
        this.orderedPositions = new HashSet<>();

        for (DerivationRule rule : logicSchema.getAllDerivationRules()) {
            List<Literal> clause = new ArrayList<>(rule.getBody());
            // The head goes first so that head variables join the body positions they share. For
            // example, p(x) :- q(x) unions p's position 0 with q's position 0.
            clause.add(0, new OrdinaryLiteral(rule.getHead()));
            addClause(clause);
        }
        for (LogicConstraint constraint : logicSchema.getAllLogicConstraints()) {
            addClause(constraint.getBody());
        }
    }

    /**
     * A deep copy, so literals added to it leave the original unchanged.
     */
    public DomainController(DomainController other) {
        this.positions = new LinkedHashSet<>(other.positions);
        this.unionSets = new RankedDisjointUnionSets<>(other.unionSets);
        this.constants = new HashMap<>();
        // Each constant set is copied because addConstant adds to these sets in place.
        other.constants.forEach((position, set) -> constants.put(position, new HashSet<>(set)));
        this.vipIds = new HashMap<>(other.vipIds);
        this.orderedPositions = new HashSet<>(other.orderedPositions);
    }

    public void addLiteralsFromGoal(Goal goal) {
        addClause(goal.literalsList());
    }

    public Domain getDomain(LiteralPosition position) {
        // Every position of the domain has the same root, so comparing roots tells membership.
        LiteralPosition root = unionSets.find(position);
        Set<LiteralPosition> domainPositions = new LinkedHashSet<>();
        Set<Constant> domainConstants = new LinkedHashSet<>();
        // Starts from the least restrictive VIP and folds in each position's VIP, so the result is
        // the most restrictive one found.
        VIPId vipId = VIPController.getLessRestrictiveVIP();
        boolean ordered = false;
        // Scans all positions on every call, so the cost grows with the number of positions in the
        // schema.
        for (LiteralPosition p : positions) {
            if (unionSets.find(p).equals(root)) {
                domainPositions.add(p);
                domainConstants.addAll(constants.getOrDefault(p, Set.of()));
                // Positions with no recorded VIP count as SIMPLE.
                vipId = VIPController.getMostRestrictiveVIP(vipId, vipIds.getOrDefault(p, VIPId.SIMPLE));
                ordered |= orderedPositions.contains(p);
            }
        }
        if (ordered) {
            // DENSE is chosen when any constant name passes NumberUtils.isNonIntegerFloat,
            // otherwise DISCRETE. This is decided only here, once every constant of the domain has
            // been collected.
            boolean dense = domainConstants.stream().anyMatch(c -> NumberUtils.isNonIntegerFloat(c.getName()));
            vipId = VIPController.getMostRestrictiveVIP(vipId, dense ? VIPId.DENSE : VIPId.DISCRETE);
        }
        return new Domain(domainPositions, domainConstants, vipId);
    }

    /**
     * Each domain with a controller of its constants, sorted for the order VIPs.
     */
    public AvailableConstants buildAvailableConstants() {
        // Positions of one domain yield equal Domain records, so putIfAbsent keeps a single entry
        // per domain, the one met first.
        Map<Domain, ConstantController> result = new LinkedHashMap<>();
        for (LiteralPosition position : positions) {
            Domain domain = getDomain(position);
            List<Constant> domainConstants = new ArrayList<>(domain.constants());
            if (domain.vipId() == VIPId.DISCRETE || domain.vipId() == VIPId.DENSE) {
                // Sorted only for the order VIPs; other domains keep constants in the order first
                // recorded.
                domainConstants = ConstantSorter.sort(domainConstants);
            }
            result.putIfAbsent(domain, new ConstantController(domainConstants));
        }
        return new AvailableConstants(result);
    }

    private void addClause(List<Literal> clause) {
        // Scoped to one clause, so a variable name reused in another clause does not merge
        // positions. The first occurrence is stored, and each later one is unioned with it: in
        // p(x,y), q(y), p's position 1 joins q's position 0.
        Map<Term, LiteralPosition> variablePositions = new HashMap<>();
        for (Literal literal : clause) {
            if (literal instanceof OrdinaryLiteral ol) {
                for (int i = 0; i < ol.getTerms().size(); i++) {
                    LiteralPosition position = new LiteralPosition(ol, i);
                    Term term = ol.getTerms().get(i);
                    if (term.isVariable()) {
                        LiteralPosition previous = variablePositions.putIfAbsent(term, position);
                        if (previous != null) {
                            unionSets.union(previous, position);
                        }
                    } else {
                        // Any term that is not a variable is cast to Constant, so clauses must
                        // hold only variables and constants in ordinary literals.
                        addConstant(position, (Constant) term);
                    }
                }
            }
        }
        // Runs after every ordinary literal has been seen, so a negation or comparison can use a
        // variable that first appears later in the clause.
        for (Literal literal : clause) {
            if (literal instanceof OrdinaryLiteral ol && ol.isNegative()) {
                // Raises the VIP at the variable's first recorded position; that position is in
                // the same set, so getDomain still sees it.
                ol.getTerms().stream().filter(Term::isVariable)
                        .forEach(t -> raiseVIP(variablePositions.get(t), VIPId.NEGATION));
            } else if (literal instanceof ComparisonBuiltInLiteral comparison) {
                addComparison(comparison, variablePositions);
            }
        }
    }

    private void addComparison(ComparisonBuiltInLiteral comparison, Map<Term, LiteralPosition> variablePositions) {
        // A term that is not a variable of an ordinary literal in this clause gives null.
        LiteralPosition left = variablePositions.get(comparison.getLeftTerm());
        LiteralPosition right = variablePositions.get(comparison.getRightTerm());
        if (left != null && right != null) {
            // For x < y, both positions merge into one domain.
            unionSets.union(left, right);
        } else if (left != null && comparison.getRightTerm().isConstant()) {
            // For x = 5, the constant 5 is recorded at x's position so it becomes one of the
            // domain's constants.
            addConstant(left, (Constant) comparison.getRightTerm());
        } else if (right != null && comparison.getLeftTerm().isConstant()) {
            addConstant(right, (Constant) comparison.getLeftTerm());
        }
        // Either side would do when both exist, since the union has just put them in one set and
        // getDomain folds over the whole set.
        LiteralPosition position = left != null ? left : right;
        // A comparison with neither side bound to a position adds nothing further.
        if (position == null) {
            return;
        }
        ComparisonOperator operator = comparison.getOperator();
        if (operator == ComparisonOperator.EQUALS || operator == ComparisonOperator.NOT_EQUALS) {
            // Equality and inequality raise the position to NEGATION; every other operator marks
            // it as ordered, for getDomain to refine.
            raiseVIP(position, VIPId.NEGATION);
        } else {
            orderedPositions.add(position);
        }
    }

    private void addConstant(LiteralPosition position, Constant constant) {
        // Stores a new Constant built from the name, not the given object.
        constants.computeIfAbsent(position, p -> new LinkedHashSet<>()).add(new Constant(constant.getName()));
    }

    private void raiseVIP(LiteralPosition position, VIPId vipId) {
        // Null comes from variables that occur in no ordinary literal of the clause; those are
        // ignored.
        if (position != null) {
            // Keeps the more restrictive of the stored VIP and the new one.
            vipIds.merge(position, vipId, VIPController::getMostRestrictiveVIP);
        }
    }
}
