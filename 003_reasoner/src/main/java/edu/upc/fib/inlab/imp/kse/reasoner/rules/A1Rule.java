/*
 * Expands a node by unfolding its selected ordinary literal in the goal. The literal's position is
 * found, the goal's literal list is unfolded there into alternative lists, and each literal that
 * came from the selected literal is replaced by a copy carrying the node's label. Every
 * alternative becomes a separate child state that keeps the parent's conditions, EDB and available
 * constants and differs only in its goal.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ImmutableLiteralsList;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Literal;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;
import edu.upc.fib.inlab.imp.kse.reasoner.Goal;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.Label;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.utils.LabeledObjectFactory;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;

import java.util.ArrayList;
import java.util.List;

public class A1Rule implements CQCRule<OrdinaryLiteral> {

    @Override
    public List<CQCState> expandNode(CQCNode<OrdinaryLiteral> node) {
        CQCState state = node.getState();
        LiteralSelection<OrdinaryLiteral> literalSelection = node.getLiteralSelection();
        Label<OrdinaryLiteral> nodeLabel = node.getLabel();

        // The position is looked up by equality, so it is the first occurrence of the selected
        // literal in the goal.
        int index = state.goal().literalsList().indexOf(literalSelection.getLiteral());

        List<ImmutableLiteralsList> newGoalLiterals = state.goal().literalsList().unfold(index);
        List<ImmutableLiteralsList> newGoalsWithLabels = createLiteralsListWithA1Labels(newGoalLiterals, literalSelection.getLiteral(), nodeLabel);


        // There is one child per unfolded list, in the order unfold returned them; an empty unfold
        // result yields no children.
        return newGoalsWithLabels.stream().map(Goal::new).map(nextGoal -> buildDescendant(state, nextGoal)).toList();
    }

    private List<ImmutableLiteralsList> createLiteralsListWithA1Labels(List<ImmutableLiteralsList> literalsLists, OrdinaryLiteral selectedLiteral, Label<OrdinaryLiteral> label) {
        List<ImmutableLiteralsList> result = new ArrayList<>();
        for (var literalsList : literalsLists) {
            result.add(createLiteralsListWithA1Labels(literalsList, selectedLiteral, label));
        }
        return result;
    }

    private static CQCState buildDescendant(CQCState state, Goal newGoal) {
        return new CQCState(newGoal, state.conditionsToEnforce(), state.edb(), state.conditionsToMaintain(), state.availableConstants());
    }


    private ImmutableLiteralsList createLiteralsListWithA1Labels(ImmutableLiteralsList literalsList, OrdinaryLiteral selectedLiteral, Label<OrdinaryLiteral> label) {
        List<Literal> result = new ArrayList<>();
        for (var literal : literalsList) {
            // Only literals whose recorded original literal equals the selected one get the label;
            // literals with no recorded original, or with a different one, are added as the same
            // objects.
            var originalLit = literalsList.getOriginalLiteral(literal);
            if (originalLit.isPresent() && originalLit.get().equals(selectedLiteral)) {
                result.add(LabeledObjectFactory.createLabeledLiteral(literal, label));
            } else {
                result.add(literal);
            }
        }
        return new ImmutableLiteralsList(result);
    }
}
