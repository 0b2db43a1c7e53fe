/*
 * Expands a node whose selected literal is a built-in. The literal is evaluated; if it holds, one
 * child is returned with the literal removed from the goal and everything else unchanged, and if
 * it fails, no children are returned. Comparison literals are first rewritten so that each side is
 * replaced by the value the available constants hold for that constant.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.BuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ComparisonBuiltInLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;
import edu.upc.fib.inlab.imp.kse.reasoner.Goal;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.evaluators.BuiltInLiteralEvaluator;

import java.util.ArrayList;
import java.util.List;

public class A4Rule implements CQCRule<BuiltInLiteral> {

    private final BuiltInLiteralEvaluator builtInLiteralEvaluator;

    public A4Rule(BuiltInLiteralEvaluator builtInLiteralEvaluator) {
        this.builtInLiteralEvaluator = builtInLiteralEvaluator;
    }

    @Override
    public List<CQCState> expandNode(CQCNode<BuiltInLiteral> node) {
        CQCState state = node.getState();
        BuiltInLiteral selectedLiteral = node.getLiteralSelection().getLiteral();


        BuiltInLiteral selectedLiteralToEvaluate = transformBuiltInIfNeeded(node);
        if (!builtInLiteralEvaluator.evaluateBuiltIn(selectedLiteralToEvaluate)) {
            return new ArrayList<>();
        }

        // The untransformed literal is removed, because the rewritten comparison built for
        // evaluation is not the one stored in the goal.
        Goal newGoal = Goal.builder().addAllFrom(state.goal()).remove(selectedLiteral).build();

        return buildDescendants(state, newGoal);
    }

    private BuiltInLiteral transformBuiltInIfNeeded(CQCNode<BuiltInLiteral> node){
        BuiltInLiteral sl = node.getLiteralSelection().getLiteral();
        CQCState state = node.getState();

        if (sl instanceof ComparisonBuiltInLiteral cbl){
            // Both sides are cast to Constant, so a comparison reaching this rule must have
            // constants on each side; it is then evaluated on their mapped values rather than
            // their names.
            String left = state.availableConstants().getValue((Constant)cbl.getLeftTerm());
            String right = state.availableConstants().getValue((Constant)cbl.getRightTerm());
            return new ComparisonBuiltInLiteral(new Constant(left), new Constant(right), cbl.getOperator());
        }
        return sl;
    }



    private static List<CQCState> buildDescendants(CQCState state, Goal newGoal) {
        return List.of(
                new CQCState(newGoal, state.conditionsToEnforce(), state.edb(), state.conditionsToMaintain(), state.availableConstants())
        );
    }
}
