/*
 * Runs whole satisfiability checks through Reasoner on two small schemas, once with backjumping
 * and once without: a satisfiable goal gives a database of facts, an unsatisfiable one gives the
 * violated constraints as explanation, comparisons get invented values, and limits stop an endless
 * search. Schema constraints are denials, bodies no database may satisfy, and derived predicates
 * get their rules in the static block before the schemas that use them are built. Helpers build
 * literals from strings and unwrap results with type assertions, so a wrong result kind fails at
 * once.
 */
package edu.upc.fib.inlab.imp.kse.reasoner;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Atom;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ConstraintID;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ImmutableLiteralsList;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicConstraint;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.LogicSchema;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.MutablePredicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Predicate;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.QueryFactory;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Variable;
import edu.upc.fib.inlab.imp.kse.reasoner.events.BackjumpingEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.CQCStepStartEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.ConstraintViolationEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.DerivationSizeThresholdExceededEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.EDBChangeEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.EDBThresholdExceededEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.events.Event;
import edu.upc.fib.inlab.imp.kse.reasoner.events.EventListener;
import edu.upc.fib.inlab.imp.kse.reasoner.events.EventManager;
import edu.upc.fib.inlab.imp.kse.reasoner.events.GoalChangeEvent;
import edu.upc.fib.inlab.imp.kse.reasoner.exceptions.InvalidGoalException;
import edu.upc.fib.inlab.imp.kse.reasoner.logics_schema_extension.Fact;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.evaluators.ReasonerBuiltInLiteralEvaluator;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.BaseLiteralSelector;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.BaseVariablePositionSelector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import static edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator.EQUALS;
import static edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator.GREATER_OR_EQUALS;
import static edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator.GREATER_THAN;
import static edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator.LESS_THAN;
import static edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonOperator.NOT_EQUALS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The reasoner's kinds of goal, each run through Reasoner as a user calls it, with backjumping on and off.
 */
class ReasonerTest {

    private static final Predicate EMP = new Predicate("emp", 1);
    private static final Predicate DEPT = new Predicate("dept", 1);
    private static final Predicate WORKS_IN = new Predicate("worksIn", 2);
    private static final Predicate MANAGER = new Predicate("manager", 1);
    private static final Predicate SALARY = new Predicate("salary", 2);
    private static final Predicate RATING = new Predicate("rating", 2);
    /**
     * Mutable so the static block can give it a derivation rule.
     */
    private static final MutablePredicate HAS_DEPT = new MutablePredicate("hasDept", 1);
    private static final Predicate NODE = new Predicate("node", 1);
    private static final Predicate EDGE = new Predicate("edge", 2);
    private static final MutablePredicate HAS_NEXT = new MutablePredicate("hasNext", 1);
    private static final LogicSchema SCHEMA;
    /**
     * Every node needs a next, greater node: no finite database satisfies node(x).
     */
    private static final LogicSchema CHAIN;

    static {
        // hasDept(e) holds when e works in some department d.
        HAS_DEPT.addDerivationRule(QueryFactory.createQuery(List.of(v("e")), List.of(lit(WORKS_IN, "e", "d"))));
        // c1: every employee has a department; c2: a department someone works in exists; c3: a
        // manager is an employee; c4: salary is at least 1000; c5: nobody works in two different
        // departments; c6: rating is at most 4.5.
        SCHEMA = new LogicSchema(Set.of(EMP, DEPT, WORKS_IN, MANAGER, SALARY, RATING, HAS_DEPT), Set.of(
                constraint("c1", lit(EMP, "e"), not(HAS_DEPT, "e")),
                constraint("c2", lit(WORKS_IN, "e", "d"), not(DEPT, "d")),
                constraint("c3", lit(MANAGER, "e"), not(EMP, "e")),
                constraint("c4", lit(SALARY, "e", "s"), cmp("s", LESS_THAN, "1000")),
                constraint("c5", lit(WORKS_IN, "e", "d1"), lit(WORKS_IN, "e", "d2"), cmp("d1", NOT_EQUALS, "d2")),
                constraint("c6", lit(RATING, "e", "r"), cmp("r", GREATER_THAN, "4.5"))));
        // hasNext(x) holds when an edge leaves x.
        HAS_NEXT.addDerivationRule(QueryFactory.createQuery(List.of(v("x")), List.of(lit(EDGE, "x", "y"))));
        // Each constraint gives one part of that rule: n1 the edge out of each node, n2 the target
        // being a node, n3 the target being strictly greater.
        CHAIN = new LogicSchema(Set.of(NODE, EDGE, HAS_NEXT), Set.of(
                constraint("n1", lit(NODE, "x"), not(HAS_NEXT, "x")),
                constraint("n2", lit(EDGE, "x", "y"), not(NODE, "y")),
                constraint("n3", lit(EDGE, "x", "y"), cmp("x", GREATER_OR_EQUALS, "y"))));
    }

    /**
     * A name whose first character is a digit becomes a constant, any other a variable: "4.5" is a
     * constant, "d1" a variable.
     */
    private static Term term(String name) {
        return Character.isDigit(name.charAt(0)) ? new Constant(name) : v(name);
    }

    private static Variable v(String name) {
        return new Variable(name);
    }

    private static OrdinaryLiteral lit(Predicate predicate, String... terms) {
        return new OrdinaryLiteral(new Atom(predicate, Stream.of(terms).map(ReasonerTest::term).toList()));
    }

    private static OrdinaryLiteral not(Predicate predicate, String... terms) {
        return lit(predicate, terms).buildNegatedLiteral();
    }

    private static ComparisonBuiltInLiteral cmp(String left, ComparisonOperator operator, String right) {
        return new ComparisonBuiltInLiteral(term(left), term(right), operator);
    }

    private static LogicConstraint constraint(String id, Literal... body) {
        return new LogicConstraint(new ConstraintID(id), List.of(body));
    }

    private static Goal goal(Literal... literals) {
        return new Goal(new ImmutableLiteralsList(literals));
    }

    /**
     * Backjumping flag, two search limits that the threshold tests lower, and an events switch
     * that the listener test sets to false.
     */
    private static ReasonerProperties properties(boolean backjumping) {
        return new ReasonerProperties(backjumping, 100, 1000, true);
    }

    private static Fact fact(Predicate predicate, Term... terms) {
        return new Fact(new Atom(predicate, List.of(terms)));
    }

    /**
     * Fails unless the result is a SATResult, then returns the facts of its database.
     */
    private static List<Fact> satFacts(ReasonerResult result) {
        return assertInstanceOf(SATResult.class, result).edb().factList();
    }

    /**
     * Fails unless the result is an UNSATResult; returns the IDs of the constraints in its
     * explanation, in the order it lists them.
     */
    private static List<String> explanationIDs(ReasonerResult result) {
        return assertInstanceOf(UNSATResult.class, result).explanation().getLogicConstraints().stream()
                .map(c -> c.getID().id()).toList();
    }

    private static List<Term> termsOf(List<Fact> facts, Predicate predicate) {
        // Terms of the first fact with the predicate; throws if there is none.
        return facts.stream().filter(f -> f.getPredicate().equals(predicate)).findFirst().orElseThrow().getTerms();
    }

    /**
     * The value invented for the second term of the goal's only fact, which must be a plain constant.
     */
    private static double invented(ReasonerResult result) {
        Term value = satFacts(result).get(0).getTerms().get(1);
        // Exact class check, so any subclass of Constant fails it.
        assertSame(Constant.class, value.getClass());
        return Double.parseDouble(value.getName());
    }

    /**
     * Trace for manager(x): c3 adds emp(a); c1 then needs hasDept(a), which unfolds through its
     * rule into worksIn(a, d); c2 then adds dept(d). a and d are read back because their names are
     * invented, and the set must hold exactly these four facts.
     */
    private static void assertManagerIsRepaired(Reasoner reasoner, boolean backjumping) {
        List<Fact> facts = satFacts(reasoner.isSatisfiable(goal(lit(MANAGER, "x")), properties(backjumping)));
        Term a = termsOf(facts, MANAGER).get(0);
        Term d = termsOf(facts, WORKS_IN).get(1);
        assertEquals(Set.of(fact(MANAGER, a), fact(EMP, a), fact(WORKS_IN, a, d), fact(DEPT, d)), Set.copyOf(facts));
    }

    /**
     * With backjumping the explanation must be exactly the one violated constraint; without it,
     * extra IDs are tolerated but not c3, c4 or c6, which no goal here involves.
     */
    private static void assertExplainedBy(String id, ReasonerResult result, boolean backjumping) {
        List<String> ids = explanationIDs(result);
        if (backjumping) {
            assertEquals(List.of(id), ids);
        } else {
            assertTrue(ids.contains(id));
            assertTrue(Collections.disjoint(ids, List.of("c3", "c4", "c6")), ids::toString);
        }
    }

    private static void assertUnsatGoalsExplained(Reasoner reasoner, boolean backjumping) {
        ReasonerProperties properties = properties(backjumping);
        // The goal asks for an employee without a department, which c1 forbids.
        assertExplainedBy("c1", reasoner.isSatisfiable(goal(lit(EMP, "x"), not(HAS_DEPT, "x")), properties), backjumping);
        // Two different departments for one employee, which c5 forbids.
        assertExplainedBy("c5", reasoner.isSatisfiable(goal(lit(WORKS_IN, "x", "d1"), lit(WORKS_IN, "x", "d2"),
                cmp("d1", NOT_EQUALS, "d2")), properties), backjumping);
    }

    private static void assertComparisonsGetValues(Reasoner reasoner, boolean backjumping) {
        ReasonerProperties properties = properties(backjumping);
        // s < 1500 together with c4's s ≥ 1000 leaves [1000, 1500).
        double salary = invented(reasoner.isSatisfiable(goal(lit(SALARY, "x", "s"), cmp("s", LESS_THAN, "1500")), properties));
        assertTrue(1000 <= salary && salary < 1500, () -> "salary " + salary);
        // Above 1500 the invented salary must be a whole number.
        double raised = invented(reasoner.isSatisfiable(goal(lit(SALARY, "x", "s"), cmp("s", GREATER_THAN, "1500")), properties));
        assertTrue(raised > 1500 && raised == Math.rint(raised), () -> "salary " + raised);
        // s < 900 cannot meet c4, so c4 alone explains the failure.
        assertEquals(List.of("c4"), explanationIDs(reasoner.isSatisfiable(goal(lit(SALARY, "x", "s"), cmp("s", LESS_THAN, "900")), properties)));
        // r > 4.0 with c6's r ≤ 4.5 leaves (4.0, 4.5]; a fractional value is accepted here.
        double rating = invented(reasoner.isSatisfiable(goal(lit(RATING, "x", "r"), cmp("r", GREATER_THAN, "4.0")), properties));
        assertTrue(4.0 < rating && rating <= 4.5, () -> "rating " + rating);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void satisfiableGoalGivesDatabaseWithDerivedPredicatesUnfoldedAndNegationsRepaired(boolean backjumping) {
        assertManagerIsRepaired(new Reasoner(SCHEMA), backjumping);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void unsatisfiableGoalIsExplainedByTheSchemaConstraintsBehindIt(boolean backjumping) {
        assertUnsatGoalsExplained(new Reasoner(SCHEMA), backjumping);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void comparisonsGetPlainValuesInventedForThem(boolean backjumping) {
        assertComparisonsGetValues(new Reasoner(SCHEMA), backjumping);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void thresholdsEndASearchWithNoFiniteAnswer(boolean backjumping) {
        // Either limit ends the endless CHAIN search with a not-satisfiable answer: with
        // backjumping the second limit drops to 6, without it the third drops to 30.
        ReasonerProperties properties = new ReasonerProperties(backjumping, backjumping ? 6 : 100, backjumping ? 1000 : 30, true);
        assertFalse(new Reasoner(CHAIN).isSatisfiable(goal(lit(NODE, "x")), properties).isSatisfiable());
    }

    /**
     * Subscribes a listener for one event type that only records that type in heard; the type
     * parameter ties listenedEventType to the class passed in.
     */
    private static <T extends Event> void record(EventManager manager, Class<T> type, Set<Class<?>> heard) {
        manager.subscribe(new EventListener<T>() {
            @Override
            public Class<T> listenedEventType() {
                return type;
            }

            @Override
            public void notify(T event) {
                heard.add(type);
            }
        });
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void listenersHearTheSearchWhenEventsAreOn(boolean backjumping) {
        EventManager manager = new EventManager();
        Set<Class<?>> heard = new HashSet<>();
        List.of(CQCStepStartEvent.class, GoalChangeEvent.class, EDBChangeEvent.class, BackjumpingEvent.class,
                ConstraintViolationEvent.class, EDBThresholdExceededEvent.class, DerivationSizeThresholdExceededEvent.class)
                .forEach(type -> record(manager, type, heard));
        Goal goal = goal(lit(EMP, "x"), not(HAS_DEPT, "x"));

        // Events switched off: no step-start event may reach the listeners.
        new Reasoner(SCHEMA, manager).isSatisfiable(goal, new ReasonerProperties(backjumping, 100, 1000, false));
        assertFalse(heard.contains(CQCStepStartEvent.class));

        // Events on: SCHEMA's unsatisfiable goal, then CHAIN with both limits low so the run stops
        // on a limit.
        new Reasoner(SCHEMA, manager).isSatisfiable(goal, properties(backjumping));
        new Reasoner(CHAIN, manager).isSatisfiable(goal(lit(NODE, "x")), new ReasonerProperties(backjumping, 6, 30, true));
        // Both modes expect step, goal, EDB and violation events; only backjumping expects
        // backjumping and EDB-limit events, and only the plain search expects the derivation-size
        // event.
        Set<Class<?>> expected = new HashSet<>(Set.of(CQCStepStartEvent.class, GoalChangeEvent.class, EDBChangeEvent.class,
                ConstraintViolationEvent.class));
        expected.addAll(backjumping ? Set.of(BackjumpingEvent.class, EDBThresholdExceededEvent.class)
                : Set.of(DerivationSizeThresholdExceededEvent.class));
        assertEquals(expected, heard);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void baseLiteralSelectorGivesTheSameAnswers(boolean backjumping) {
        // The same checks with the base selectors and evaluator passed in explicitly must give the
        // answers Reasoner(SCHEMA) gives.
        Reasoner reasoner = new Reasoner(SCHEMA, new BaseLiteralSelector(), new ReasonerBuiltInLiteralEvaluator(),
                new BaseVariablePositionSelector(), new EventManager());
        assertManagerIsRepaired(reasoner, backjumping);
        assertUnsatGoalsExplained(reasoner, backjumping);
        assertComparisonsGetValues(reasoner, backjumping);
    }

    @Test
    void goalOutsideTheSchemaIsRefusedAndEmptyGoalIsSatisfied() {
        Reasoner reasoner = new Reasoner(SCHEMA);
        // A goal over a predicate outside the schema is refused, and the message must name the
        // literal.
        InvalidGoalException refused = assertThrows(InvalidGoalException.class,
                () -> reasoner.isSatisfiable(goal(lit(new Predicate("other", 1), "x"))));
        assertTrue(refused.getMessage().contains("other(x)"), refused.getMessage());

        // An empty goal needs no facts: an empty EDB with 0 as the result's second value.
        assertEquals(new SATResult(EDB.createEmpty(), 0), reasoner.isSatisfiable(goal()));
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void secondCallAnswersAsAFreshInstance(boolean backjumping) {
        ReasonerProperties properties = properties(backjumping);
        Reasoner reasoner = new Reasoner(SCHEMA);
        // 2 < 1 is false on constants alone, so the result is unsatisfiable with no schema
        // constraint in its explanation.
        Goal falseComparison = goal(cmp("2", LESS_THAN, "1"));
        Goal manager = goal(lit(MANAGER, "x"));

        // Earlier calls, satisfiable or not, must leave no trace: the manager answer, invented
        // names included, must equal that of a new Reasoner.
        reasoner.isSatisfiable(goal(lit(EMP, "x"), not(HAS_DEPT, "x")), properties);
        assertEquals(List.of(), explanationIDs(reasoner.isSatisfiable(falseComparison, properties)));
        reasoner.isSatisfiable(goal(lit(EMP, "x"), cmp("x", EQUALS, "5")), properties);
        assertEquals(satFacts(new Reasoner(SCHEMA).isSatisfiable(manager, properties)),
                satFacts(reasoner.isSatisfiable(manager, properties)));
    }
}
