package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ImmutableLiteralsList;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicSchema;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.exceptions.LogicConstraintNotFoundException;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.services.printer.LogicSchemaPrinter;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.DomainController;
import edu.upc.fib.inlab.imp.kse.reasoner.events.BackjumpingEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.CQCStepStartEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.ConstraintViolationEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.DerivationSizeThresholdExceededEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.EDBChangeEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.EDBThresholdExceededEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.EventManager;
import edu.upc.fib.inlab.imp.kse.reasoner.events.GoalBuiltInLiteralViolation;
import edu.upc.fib.inlab.imp.kse.reasoner.events.GoalChangeEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.exceptions.IMPReasonerException;
import edu.upc.fib.inlab.imp.kse.reasoner.exceptions.InvalidGoalException;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.Label;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledConstant;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledLogicConstraint;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledObject;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.LabeledOrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.Fact;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.A1Rule;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.A21Rule;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.B1Rule;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.B2Rule;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.B3Rule;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.B4Rule;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.B5Rule;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.CQCRule;
import edu.upc.fib.inlab.imp.kse.reasoner.rules.RuleSelector;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.NormalClauseBodyNormalizer;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.PossiblePredicateImplicationFinder;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.evaluators.ReasonerBuiltInLiteralEvaluator;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.BaseVariablePositionSelector;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelector;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.OptimizedLiteralSelector;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.VariablePositionSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class that allows to relay different inputs to the iterative Constructive Query Containment method to determine the satisfiability (and thus, unsatisfiability) of assertional goals over logic schemas.
 * For a goal to be satisfiable is needed that there exists at least one database that satisfies the given goal and is compatible with the logic schema.
 * Thus, an unsatisfiable goal would be a goal that is incompatible with the logic schema, as no database can both satisfy the given goal and be compatible with the logic schema.
 * By applying the iterative CQC method is possible to check if there exists such a compatible database for the given goal.
 * To do that, it check in each cqc derivation state whether the goal it is contained in the logic programs stored in the EDB and the given logic schema.
 * If the cqc derivation state reach a contradiction, as there are no repairs to continue, the derivation state is discarded and another cqc derivation state
 * containing a repairs is checked. When the derivation is empty means that the goal is not satisfiable, as there are no possible options to continue.
 */
public class Reasoner {

    /**
     * Logic schema to check the goals over.
     */
    private final LogicSchema logicSchema;
    /**
     * Selector defining how the literals are selected in a CQC derivation state.
     */
    private final LiteralSelector literalSelector;
    /**
     * RuleSelector used to select the next CQC derivation rule applied.
     */
    private RuleSelector ruleSelector;
    /**
     * DomainController to keep track of the domains of the logic schema and the goals.
     */
    private final DomainController baseDomainController;
    /**
     * Evaluator used to validate the consistency of the built-in literals in the goal.
     */
    private final ReasonerBuiltInLiteralEvaluator builtInLiteralEvaluator;
    /**
     * Selector used to select the next position in a literal to check.
     */
    private final VariablePositionSelector variablePositionSelector;
    /**
     * EventManager to notify the events that occur during the constructive query containment.
     */
    private final EventManager eventManager;
    /**
     * Explanation of the a CQC satisfiability result.
     */
    private Explanation explanation = new Explanation();

    /**
     * Creates an instance of the Reasoner.
     * @param logicSchema Reasoner logicSchema
     */
    public Reasoner(LogicSchema logicSchema) {
        this(logicSchema, new OptimizedLiteralSelector(), new ReasonerBuiltInLiteralEvaluator(), new BaseVariablePositionSelector(), new EventManager());
    }

    /**
     * Creates an instance of the Reasoner.
     * @param logicSchema Reasoner logicSchema
     * @param literalSelector LiteralSelector used by the Reasoner
     * @param builtInLiteralEvaluator Evaluator used to validate the consistency of the built-in literals in the goal.
     * @param variablePositionSelector Selector used to select the next position in a literal to check.
     * @param eventManager EventManager to notify the events that occur during the constructive query containment.
     */
    public Reasoner(LogicSchema logicSchema, LiteralSelector literalSelector, ReasonerBuiltInLiteralEvaluator builtInLiteralEvaluator, VariablePositionSelector variablePositionSelector, EventManager eventManager) {
        this.logicSchema = logicSchema;
        this.baseDomainController = new DomainController(logicSchema);
        this.literalSelector = literalSelector;
        this.builtInLiteralEvaluator = builtInLiteralEvaluator;
        this.variablePositionSelector = variablePositionSelector;
        this.eventManager = eventManager;
    }



    /**
     * Creates an instance of the Reasoner.
     * @param logicSchema Reasoner logicSchema
     * @param eventManager EventManager to notify the events that occur during the constructive query containment.
     */
    public Reasoner(LogicSchema logicSchema, EventManager eventManager) {
        this(logicSchema, new OptimizedLiteralSelector(), new ReasonerBuiltInLiteralEvaluator(), new BaseVariablePositionSelector(), eventManager);
    }


    /**
     * Method that applies the constructive query containment method.
     * For a goal to be satisfiable is needed that there exists at least one database that satisfies the given goal and is compatible with the logic schema.
     * Thus, an unsatisfiable goal would be a goal that is incompatible with the logic schema, as no database can both satisfy the given goal and be compatible with the logic schema.
     * By applying the iterative CQC method is possible to check if there exists such a compatible database for the given goal.
     * To do that, it checks in each cqc derivation state whether the goal it is contained or not in the logic programs stored in the EDB and the given logic schema.
     * If the cqc derivation state reach a contradiction, as there are no repairs to continue, the derivation state is discarded and another cqc derivation state
     * containing a repairs is checked. When the derivation is empty means that the goal is not satisfiable, as there are no possible options to continue.
     * @param goal Input assertional goal over the Reasoner external predicates.
     * @param properties ReasonerProperties that configure the Reasoner.
     * @return SATResult having the compatible database if the goal is satisfiable. Otherwise, an UNSATResult with the given logic schema explaining the goal.
     */
    public ReasonerResult isSatisfiable(Goal goal, ReasonerProperties properties) {
        // An empty goal is satisfied by the empty database, so the search is skipped and a
        // derivation size of 0 is reported.
        if (goal.isEmpty()) {
            return new SATResult(EDB.createEmpty(), 0);
        }
        // Only ordinary literals are checked against the schema predicates; built-in literals in
        // the goal pass through. This runs before any domain work, so an invalid goal throws
        // InvalidGoalException before anything is built.
        checkPredicatesAreContained(goal);
        // Goal literals are added to a per-call controller instead of baseDomainController, which
        // every call on this instance reads.
        DomainController extendedDomainController = new DomainController(baseDomainController);
        extendedDomainController.addLiteralsFromGoal(goal);

        PossiblePredicateImplicationFinder implicationFinder = new PossiblePredicateImplicationFinder(logicSchema);

        // buildNode reads this field, so it has to be assigned before buildRootNode runs. Each
        // call replaces the selector set by the previous one.
        this.ruleSelector = new RuleSelector(extendedDomainController,builtInLiteralEvaluator, variablePositionSelector, implicationFinder);

        Set<LogicConstraint> schemaLogicConstraints = logicSchema.getAllLogicConstraints();
        // With backjumping the constraint bodies are normalized before becoming conditions to
        // maintain; without it they are used as given.
        CQCNode<Literal> root = buildRootNode(goal, schemaLogicConstraints, extendedDomainController, properties.backjumping());
        CQCDerivation derivation = new CQCDerivation(root);

        return applyIterativeCQCMethod(derivation, properties.backjumping(), properties.edbThreshold(), properties.derivationSizeThreshold(), properties.notifyEvents());
    }

    /**
     * Method that applies the constructive query containment method with the default parameters.
     * @param goal Input assertional goal over the Reasoner external predicates.
     * @return SATResult having the compatible database if the goal is satisfiable. Otherwise, an UNSATResult with the given logic schema explaining the goal.
     */
    public ReasonerResult isSatisfiable(Goal goal) {
        ReasonerProperties properties = ReasonerProperties.defaultReasonerProperties();
        return isSatisfiable(goal, properties);
    }

    private void checkPredicatesAreContained(Goal goal) {
        for (Literal l : goal) {
            if (l instanceof OrdinaryLiteral ol && !logicSchema.getAllPredicates().contains(ol.getPredicate())) {
                throw new InvalidGoalException("An external Predicate [" + new LogicSchemaPrinter().visit(ol) + "] not from the Reasoner instance logicSchema has been found");
            }
        }
    }

    /**
     * Resumes the search from a given state instead of a goal; that state becomes the single root
     * node.
     */
    ReasonerResult applyIterativeCQCMethod(CQCState cqcState, boolean backjumping, int edbThreshold, int derivationSizeThreshold, boolean notifyEvents) {
        CQCNode<Literal> initialNode = buildNode(cqcState);
        CQCDerivation derivation = new CQCDerivation(initialNode);
        return applyIterativeCQCMethod(derivation, backjumping, edbThreshold, derivationSizeThreshold,  notifyEvents);
    }

    ReasonerResult applyIterativeCQCMethod(CQCDerivation derivation, boolean backjumping, int edbThreshold, int derivationSizeThreshold, boolean notifyEvents) {
        // Depth-first search: the derivation works as a stack whose top is the current node. When
        // it empties, every branch has failed and the explanation gathered so far becomes the
        // UNSAT result. Each search starts with an empty explanation, so none is left from an
        // earlier call.
        explanation = new Explanation();
        while (derivation.isNotEmpty()) {
            // The derivation size limit applies only without backjumping. When it is exceeded the
            // top node is dropped and the same iteration goes on with whatever node is then on
            // top.
            if(!backjumping) {
                if(exceedDerivationSizeThreshold(derivation, derivationSizeThreshold)) {
                    if(notifyEvents) {
                        notifyDerivationSizeThresholdExceededEvent(derivationSizeThreshold, derivation.getCurrentNode(), derivation.getCurrentNode().getState());
                    }
                    derivation.discardNode();
                }
            }
            if(notifyEvents) {
                notifyCQCStepStartEvent(derivation);
            }

            CQCNode<Literal> currentNode = derivation.getCurrentNode();
            // A leaf is a node whose selected literal cannot be satisfied. handleLeaf stores
            // repairs and explanation on it before it is discarded, because the propagation below
            // reads them from the discarded node.
            if(currentNode.isLeaf()){
                handleLeaf(currentNode);
                if (backjumping) {
                    List<CQCNode<Literal>> discardedNodes = applyBackjumping(derivation);
                    if (notifyEvents) {
                        notifyBackjumpingEvent(discardedNodes);
                    }
                } else {
                    CQCNode<Literal> discardedNode = derivation.discardNode();
                    handleExplanationsWithoutBackjumping(derivation, discardedNode);
                }
            } else if (currentNode.hasNextChild()) {
                // Each call yields the next alternative of the current node; the node stays on the
                // stack until it has no children left.
                CQCState childState = currentNode.nextChild();
                if(notifyEvents) {
                    notifyIfGoalAreDifferentWithParent(currentNode, childState);
                }
                if(notifyEvents) {
                    notifyIfEdbChange(currentNode, childState);
                }
                // A child whose EDB has more facts than the threshold is dropped and the loop
                // tries the next sibling. With backjumping, the nodes behind those facts are added
                // as repairs of the current node so a later backjump can stop at them.
                if (exceedEDBThreshold(childState, edbThreshold)) {
                    if (backjumping) {
                        currentNode.addRepairs(computeRepairsForExceedingThresholdEDB(childState.edb()));
                    }
                    if(notifyEvents) {
                        notifyEDBThresholdExceededEvent(edbThreshold, currentNode, childState);
                    }
                    continue;
                }
                // The solution check happens before pushing, so a satisfying child never becomes a
                // node; the reported size is the stack depth at that moment.
                if (childState.isSolution()) {
                    return new SATResult(childState.edbForSolution(), derivation.size());
                }
                // Must run before addNode, since it inspects the parent while it is still on top.
                // Nodes of rules B1, B2, B4 and B5 are not kept as backtracking points; only A1,
                // A21 and B3 nodes are accepted as repair nodes when backjumping.
                removeUselessBNode(derivation);

                derivation.addNode(buildNode(childState));
            } else {
                if(backjumping) {
                    List<CQCNode<Literal>> discardedNodes = applyBackjumping(derivation);
                    if(notifyEvents) {
                        notifyBackjumpingEvent(discardedNodes);
                    }
                } else {
                    CQCNode<Literal> discardedNode = derivation.discardNode();
                    handleExplanationsWithoutBackjumping(derivation, discardedNode);
                }
            }
        }

        return new UNSATResult(explanation);
    }

    /**
     * Handle explanations of the Reasoner without using the backjumping strategy.
     * To get a more general explanation, every time a node is discarded
     * the next node will contain the current explanation and if it is a decisional node, the rest of its repair options.
     * Thus, that these two cases are handled by adding the explanation to the node.
     * If it ir a leaf node the explanation is already computed in the handleLeaf method.
     * If there is no next node, meaning that there are no more options to continue, there is no need to add the explanation to any other node.
     * @param derivation that contains the state of the current quest for a solution derivation.
     * @param discardedNode node that is discarded and need to propagate the explanation.
     */
    private void handleExplanationsWithoutBackjumping(CQCDerivation derivation, CQCNode<Literal> discardedNode) {
        // After the pop the new top is the parent of the discarded node. Nothing is propagated
        // once the stack is empty.
        if(derivation.isNotEmpty()) {
            CQCNode<? extends Literal> currentNode = derivation.getCurrentNode();
            // A B3 parent replaces its repairs and explanation with those of the discarded node;
            // any other parent merges them into its own.
            if(currentNode.getRule() instanceof B3Rule) { //Choice of constraint with neg.
                handleSelectionOfConstrWithNegs(currentNode, discardedNode);
            } else { // CQCNode is Decisional (A1, A21).
                handleDecisionalNode(currentNode, discardedNode);
            }

            // The field keeps the latest explanation so that it is the one returned if the search
            // ends here.
            explanation = currentNode.getExplanation();
        }
    }

    /**
     * Handles the state of leaf nodes and computes their explanations.
     *
     * @param leafNode The input node to handle.
     */
    protected void handleLeaf(CQCNode<? extends Literal> leafNode) {
        LiteralSelection<? extends Literal> literalSelection = leafNode.getLiteralSelection();
        // A goal leaf is taken to come from a violated built-in literal of the goal, which the
        // cast relies on.
        if (literalSelection.selectedGoalLiteral()) {
            BuiltInLiteral selectedLiteral = (BuiltInLiteral)literalSelection.getLiteral();
            leafNode.setRepairs(repairsOfGoalComparison(selectedLiteral));

            GoalBuiltInLiteralViolation goalBuiltInLiteralViolation = new GoalBuiltInLiteralViolation(selectedLiteral);
            eventManager.notify(goalBuiltInLiteralViolation);
        } else{
            LogicConstraint originLogicConstraint = literalSelection.getOriginLogicConstraint();
            leafNode.setRepairs(repairsOfIc(originLogicConstraint, leafNode));

            ConstraintViolationEvent constraintViolationEvent = new ConstraintViolationEvent(originLogicConstraint);
            eventManager.notify(constraintViolationEvent);
            //If the constraint is not from the original logic schema, the leafNode has empty explanation.
            if(constraintIsFromOriginalLogicSchema(originLogicConstraint)) {
                LogicConstraint originalLogicSchemaConstraint = logicSchema.getLogicConstraintByID(originLogicConstraint.getID());
                leafNode.setExplanation(new Explanation(Set.of(originalLogicSchemaConstraint)));

                explanation = leafNode.getExplanation();
            }
        }
    }

    private Set<CQCNodeID> repairsOfGoalComparison(BuiltInLiteral builtInLiteral) {
        // Copied into a HashSet because avoidLiteral can return the immutable
        // Collections.emptySet().
        Set<CQCNodeID> repairs = new HashSet<>(avoidLiteral(builtInLiteral));
        repairs.addAll(changeConstants(builtInLiteral));
        return repairs;
    }

    private boolean constraintIsFromOriginalLogicSchema(LogicConstraint logicConstraint) {
        // A LogicConstraintNotFoundException from the ID lookup is the only signal that the
        // constraint is not part of the schema.
        try {
            logicSchema.getLogicConstraintByID(logicConstraint.getID());
        } catch (LogicConstraintNotFoundException logicConstraintNotExists) {
            return false;
        }
        return true;
    }

    private void handleDecisionalNode(CQCNode<? extends Literal> repairNode, CQCNode<Literal> initialDiscardedNode) {
        // The node's own ID is removed so it is not listed as a repair of itself. Repairs are
        // merged and the explanation added as partial, so the node accumulates what all its failed
        // children reported.
        Set<CQCNodeID> repairs = initialDiscardedNode.getRepairs();
        repairs.remove(repairNode.getID());
        repairNode.addRepairs(repairs);
        repairNode.addPartialExplanation(initialDiscardedNode.getExplanation());
    }

    private static boolean exceedEDBThreshold(CQCState currentNode, int threshold) {
        // Strictly greater: a threshold of 3 still accepts an EDB of exactly 3 facts and rejects
        // one of 4.
        return currentNode.sizeEDB() > threshold;
    }

    private static boolean exceedDerivationSizeThreshold(CQCDerivation derivation, int threshold) {
        return derivation.size() > threshold;
    }

    private List<CQCNode<Literal>> applyBackjumping(CQCDerivation derivation) {
        CQCNode<Literal> initialDiscardedNode = derivation.getCurrentNode();
        List<CQCNode<Literal>> result = derivation.backjump();
        // Empty after the backjump means no repair node remained, so the current explanation stays
        // final.
        if(!derivation.isEmpty()) {
            CQCNode<? extends Literal> repairNodeFound = derivation.getCurrentNode();
            // Only A1, A21 and B3 nodes are valid backjump targets; any other rule here is an
            // error.
            if(repairNodeFound.getRule() instanceof A1Rule || repairNodeFound.getRule() instanceof A21Rule) {
                handleDecisionalNode(repairNodeFound, initialDiscardedNode);
            } else if(repairNodeFound.getRule() instanceof B3Rule ) { //Choice of constraint with negs
                handleSelectionOfConstrWithNegs(repairNodeFound, initialDiscardedNode);
            } else {
                throw new IMPReasonerException("Invalid repair node found while backjumping. Node rule: " + repairNodeFound.getRule());
            }
            explanation = repairNodeFound.getExplanation();
        }
        return result;
    }

    private CQCNode<Literal> buildRootNode(Goal goal, Set<LogicConstraint> schemaLogicConstraints, DomainController extendedDomainController, boolean backjumping) {
        AvailableConstants initialConstants = extendedDomainController.buildAvailableConstants();
        ConditionsToMaintain initialConditionsToMaintain = initialConditionsToMaintain(schemaLogicConstraints, backjumping);
        return buildNode(initialState(goal, initialConditionsToMaintain, initialConstants));
    }

    private ConditionsToMaintain initialConditionsToMaintain(Set<LogicConstraint> schemaAllLogicConstraints, boolean backjumping) {
        List<LogicConstraint> logicConstraints = schemaAllLogicConstraints.stream().toList();
        logicConstraints = backjumping ? normalizeLogicConstraints(logicConstraints) : logicConstraints;
        return new ConditionsToMaintain(logicConstraints);
    }

    private <T extends Literal> CQCNode<T> buildNode(CQCState state) {
        // The rule is chosen from a selection whose ground comparison has its constants replaced
        // by their values, while the node keeps the original selection ls, so the labels on those
        // constants stay available to changeConstants and avoidLiteral.
        LiteralSelection<T> ls = literalSelector.selectLiteral(state);
        T newLit = transformBuiltInIfNeeded(state, ls);
        LiteralSelection<T> newLiteralSelection;

        // A goal selection has no origin constraint; a condition selection keeps the constraint it
        // came from.
        if (ls.selectedGoalLiteral()) {
            newLiteralSelection = new LiteralSelection<>(newLit);
        } else {
            newLiteralSelection = new LiteralSelection<>(newLit, ls.getOriginLogicConstraint());
        }

        CQCRule<T> rule = ruleSelector.selectRule(newLiteralSelection);
        return new CQCNode<>(state, rule, ls);
    }

    private static void removeUselessBNode(CQCDerivation derivation) {
        Class<? extends CQCRule> ruleClass = derivation.getCurrentNode().getRule().getClass();
        // isAssignableFrom matches when the rule's runtime class is one of these classes or a
        // superclass of one.
        if(ruleClass.isAssignableFrom(B1Rule.class) ||
           ruleClass.isAssignableFrom(B2Rule.class) ||
           ruleClass.isAssignableFrom(B4Rule.class) ||
           ruleClass.isAssignableFrom(B5Rule.class)) {
            derivation.discardNode();
        }
    }

    private List<LogicConstraint> normalizeLogicConstraints(List<LogicConstraint> logicConstraints) {
        List<LogicConstraint> normalizedLogicConstraints = new ArrayList<>();
        NormalClauseBodyNormalizer normalizer = new NormalClauseBodyNormalizer();
        for (LogicConstraint constraint : logicConstraints) {
            // Each constraint keeps its ID, so constraintIsFromOriginalLogicSchema still finds it
            // after normalization.
            ImmutableLiteralsList normalizedBody = normalizer.normalize(constraint.getBody());
            normalizedLogicConstraints.add(new LogicConstraint(constraint.getID(), normalizedBody));
        }
        return normalizedLogicConstraints;
    }


    private <T extends Literal> T transformBuiltInIfNeeded(CQCState state, LiteralSelection<T> literalSelection) {
        T sl = literalSelection.getLiteral();
        // Ground implies both terms are constants, which makes the casts hold. The new literal
        // carries plain constants, dropping any labels of the original terms.
        if (sl.isGround() && sl instanceof ComparisonBuiltInLiteral cbl) {
            String left = state.availableConstants().getValue((Constant)cbl.getLeftTerm());
            String right = state.availableConstants().getValue((Constant)cbl.getRightTerm());

            return (T) new ComparisonBuiltInLiteral(new Constant(left), new Constant(right), cbl.getOperator());
        } else {
            return sl;
        }
    }

    private static boolean pluralityOnConstantLabeling(Set<CQCNodeID> repairs, int unlabeledConstants) {
        // Two terms labelled by different nodes give 2 repairs: true. One labelled and one
        // unlabelled term give 1 repair and 1 unlabelled: true. Both labelled by the same node
        // give 1 repair and 0 unlabelled: false, so changeConstants returns the empty set. No
        // labels give 0 repairs: false.
        return (repairs.size() > 1 || (repairs.size() == 1 && unlabeledConstants > 0));
    }

    private CQCState initialState(Goal goal, ConditionsToMaintain initialConditionsToMaintain, AvailableConstants initialConstants) {
        return new CQCState(goal, new ConditionsToEnforce(), EDB.createEmpty(), initialConditionsToMaintain, initialConstants);
    }

    private void notifyCQCStepStartEvent(CQCDerivation derivation) {
        CQCStepStartEvent stepStartEvent = new CQCStepStartEvent(derivation);
        eventManager.notify(stepStartEvent);
    }

    private void notifyEDBThresholdExceededEvent(int threshold, CQCNode<Literal> currentNode, CQCState childState) {
        EDBThresholdExceededEvent edbThresholdExceededEvent = new EDBThresholdExceededEvent(currentNode, childState, threshold);
        eventManager.notify(edbThresholdExceededEvent);
    }

    private void notifyDerivationSizeThresholdExceededEvent(int threshold, CQCNode<Literal> currentNode, CQCState childState) {
        DerivationSizeThresholdExceededEvent derivationSizeThresholdExceededEvent = new DerivationSizeThresholdExceededEvent(currentNode, childState, threshold);
        eventManager.notify(derivationSizeThresholdExceededEvent);
    }

    private void notifyBackjumpingEvent(List<CQCNode<Literal>> discardedNodes) {
        BackjumpingEvent backjumpingEvent = new BackjumpingEvent(discardedNodes);
        eventManager.notify(backjumpingEvent);
    }

    private void notifyIfEdbChange(CQCNode<Literal> currentNode, CQCState childState) {
        if(isDifferentEDB(childState, currentNode.getState())) {
            EDBChangeEvent edbChangeEvent = new EDBChangeEvent(currentNode.getState().edb(), childState.edb());
            eventManager.notify(edbChangeEvent);
        }
    }

    private void notifyIfGoalAreDifferentWithParent(CQCNode<Literal> currentNode, CQCState childState) {
        if(isDifferentGoal(childState, currentNode.getState())) {
            GoalChangeEvent goalChangeEvent = new GoalChangeEvent(currentNode.getState().goal(), childState.goal());
            eventManager.notify(goalChangeEvent);
        }
    }

    private boolean isDifferentEDB(CQCState childState, CQCState state) {
        // Compared by reference, so a new EDB with the same facts still counts as a change;
        // isDifferentGoal does the same for goals.
        return childState.edb() != state.edb();
    }

    private boolean isDifferentGoal(CQCState childState, CQCState state) {
        return childState.goal() != state.goal();
    }

    /***
     * To avoid a ground comparison literal we can change one of their constants
     * If just one of two constant is labeled we could change it.
     * If the two constants are labeled, having knowledge about which CQCNode node has to be repaired,
     * we could also repair any of them and the comparison might not be satisfied anymore.
     * @param builtInLiteral comparison literal to avoid
     * @return Returns a set of repairs that, if applied, are guaranteed to make the comparison literal unsatisfiable. If there is not possible repairs returns empty set.
     */
    Set<CQCNodeID> changeConstants(BuiltInLiteral builtInLiteral) {
        // Preconditions: the literal must be ground and a comparison; anything else throws.
        if(!builtInLiteral.isGround()) {
            throw new IMPReasonerException("ChangeConstants method needs a ground literal.");
        }
        if(!(builtInLiteral instanceof ComparisonBuiltInLiteral)) {
            throw new IMPReasonerException("ChangeConstants method only implemented for Comparison Built-In literals for now.");
        }
        Set<CQCNodeID> repairs = new HashSet<>();
        int unlabeledConstants = 0;
        // Each labelled term contributes the ID of the node that labelled it; two terms labelled
        // by one node collapse into one entry.
        for (Term t : builtInLiteral.getTerms()) {
            if (t instanceof LabeledObject lt) {
                Label<Literal> label = lt.getLabel();
                repairs.add(label.getNode().getID());
            } else {
                unlabeledConstants++;
            }
        }
        return (pluralityOnConstantLabeling(repairs, unlabeledConstants)) ? repairs : Collections.emptySet();
    }

    private Set<CQCNodeID> computeRepairsForExceedingThresholdEDB(EDB edb) {
        // Union of the repairs of every fact; the EDB itself is not changed.
        return edb.factList().stream()
                .map(fact -> repairsOfFact(fact, edb))
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
    }

    /**
     * Handles the selection of constraint with negations logic
     *
     * @param repairNode The CQCNode to be repaired.
     * @param initialDiscardedNode CQCNode that has been discarded.
     */
    private void handleSelectionOfConstrWithNegs(CQCNode<? extends Literal> repairNode, CQCNode<Literal> initialDiscardedNode) {
        // The B3 node takes the discarded node's repairs as its whole set, minus its own ID,
        // instead of adding to what it had.
        Set<CQCNodeID> newRepairs = initialDiscardedNode.getRepairs();
        newRepairs.remove(repairNode.getID());
        repairNode.setRepairs(newRepairs);

        Explanation newExplanation = initialDiscardedNode.getExplanation();
        LogicConstraint originLogicConstraint = repairNode.getLiteralSelection().getOriginLogicConstraint();
        // The constraint this node selected from is added to the explanation only when it belongs
        // to the schema.
        if(constraintIsFromOriginalLogicSchema(originLogicConstraint)) {
            LogicConstraint originalLogicSchemaConstraint = logicSchema.getLogicConstraintByID(originLogicConstraint.getID());
            newExplanation.addLogicConstraint(originalLogicSchemaConstraint);
        }
        repairNode.setExplanation(newExplanation);

    }


    private Set<CQCNodeID> repairsOfFact(Fact fact, EDB edb) {
        // avoidFact always returns a new HashSet, so adding to it here is allowed.
        Set<CQCNodeID> result = avoidFact(fact);
        result.addAll(changeFactConstants(fact, edb));
        return result;
    }

    /**
     * A fact is always ground. So, the only repair that we can apply, when its generating CQC Node has not to be repaired,
     * is to avoid this same fact.
     */
    private Set<CQCNodeID> avoidFact(Fact fact) {
        if (fact instanceof LabeledObject labeledObject) {
            CQCNode<Literal> node = labeledObject.getLabel().getNode();
            // Labelled facts are expected to come from nodes that selected a goal literal; any
            // other origin throws.
            if (node.getLiteralSelection().selectedGoalLiteral()) {
                return new HashSet<>(avoidLiteral(node.getLiteralSelection().getLiteral()));
            } else {
                throw new IMPReasonerException("All labeled fact should be labeled with A22 nodes.");
            }
        }
        return new HashSet<>();
    }

    private Collection<? extends CQCNodeID> changeFactConstants(Fact fact, EDB edb) {
        Set<CQCNodeID> result = new HashSet<>();
        // Predicates are compared by reference and the fact itself is excluded by identity. For
        // each other fact of the same predicate, every position where this fact holds a labelled
        // constant with a different name adds the labelling node. Example: p(x, b) and p(y, b)
        // with x labelled by node N add N; the second position adds nothing.
        List<Fact> otherFactsWithSamePredicate = edb.factList().stream().filter(edbFact -> edbFact != fact && edbFact.getPredicate() == fact.getPredicate()).toList();
        for(Fact otherFactWithSamePred : otherFactsWithSamePredicate) {
            for (int termIndex = 0; termIndex < fact.getPredicate().getArity(); termIndex++) {
                Term factTerm = fact.getTerms().get(termIndex);
                if(factTerm instanceof LabeledConstant labeledConstant) {
                    Term otherFactTerm = otherFactWithSamePred.getTerms().get(termIndex);
                    if (!factTerm.getName().equals(otherFactTerm.getName())) {
                        result.add(labeledConstant.getLabel().getNode().getID());
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param logicConstraint Input constraint which we want to repair its considered false.
     * @return Return a set of repairs that, if applied, are guaranteed to make the constraint definitely false. Empty set if there is not possible repairs.
     */
    private Set<CQCNodeID> repairsOfIc(LogicConstraint logicConstraint, CQCNode<? extends Literal> node) {
        // When the body holds a negated ordinary literal, the node itself becomes a repair option.
        // The result is a mutable HashSet, which avoidLiteral returns as is.
        Set<CQCNodeID> repairs = logicConstraint.getBody().stream().anyMatch(l -> (l instanceof OrdinaryLiteral ol && ol.isNegative())) ?new HashSet<>(Set.of(node.getID())) : new HashSet<>();
        for (Literal l : logicConstraint.getBody()) {
            if (l instanceof BuiltInLiteral builtInLiteral) {
                // changeConstants throws unless the literal is a ground comparison, so every
                // built-in reaching this point must be one.
                repairs.addAll(changeConstants(builtInLiteral));
            } else if(l instanceof LabeledOrdinaryLiteral labeledOrdinaryLiteral) {
                // A labelled ordinary literal is avoided through the literal selected by the node
                // that produced it.
                Literal selectedLiteral = labeledOrdinaryLiteral.getLabel().getNode().getLiteralSelection().getLiteral();
                repairs.addAll(this.avoidLiteral(selectedLiteral));
            }
        }
        repairs.addAll(avoidIc(logicConstraint));
        return repairs;
    }

    private Set<CQCNodeID> avoidLiteral(Literal literal) {
        // Recursive: a label from a goal-literal node adds that node and follows its selected
        // literal further back; a label from a condition node yields the repairs of its origin
        // constraint. It stops at a literal without a label, which gives the immutable empty set.
        if (literal instanceof LabeledObject labeledObject) {
            CQCNode<Literal> node = labeledObject.getLabel().getNode();
            if (node.getLiteralSelection().selectedGoalLiteral()) {
                Set<CQCNodeID> repairs = new HashSet<>(Set.of(node.getID()));
                repairs.addAll(avoidLiteral(node.getLiteralSelection().getLiteral()));
                return repairs;
            } else {
                return repairsOfIc(node.getLiteralSelection().getOriginLogicConstraint(), node);
            }
        }
        return Collections.emptySet();
    }

    private Set<CQCNodeID> avoidIc(LogicConstraint logicConstraint) {
        // Only a constraint labelled by a node can be avoided, by avoiding the literal that node
        // selected.
        if (logicConstraint instanceof LabeledLogicConstraint labeledLogicConstraint) {
            return avoidLiteral(labeledLogicConstraint.getLabel().getNode().getLiteralSelection().getLiteral());
        }
        return Collections.emptySet();
    }

}
