/*
 * Expands a node by instantiating one variable of the selected ordinary literal. A selector picks
 * the variable's position, the domain controller gives that position's domain, and the domain
 * proposes candidate steps from the constants currently available for it. For each candidate, the
 * new constant is labeled with the node's label, the domain's constant controller is replaced by
 * the candidate's relabeled one, and the variable is substituted by the labeled constant
 * throughout the goal, giving one child state per candidate.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.rules;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Constant;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.OrdinaryLiteral;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.Term;
import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;
import edu.upc.fib.inlab.imp.kse.reasoner.AvailableConstants;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCNode;
import edu.upc.fib.inlab.imp.kse.reasoner.CQCState;
import edu.upc.fib.inlab.imp.kse.reasoner.ConstantController;
import edu.upc.fib.inlab.imp.kse.reasoner.Goal;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.Domain;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.DomainController;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.LiteralPosition;
import edu.upc.fib.inlab.imp.kse.reasoner.domains.vips.VIPStep;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.Label;
import edu.upc.fib.inlab.imp.kse.reasoner.labels.utils.LabeledObjectFactory;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.LiteralSelection;
import edu.upc.fib.inlab.imp.kse.reasoner.utils.selectors.VariablePositionSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class A21Rule implements CQCRule<OrdinaryLiteral> {

    private final DomainController domainController;
    private final VariablePositionSelector variablePositionSelector;

    public A21Rule(DomainController domainController, VariablePositionSelector variablePositionSelector) {
        Objects.requireNonNull(domainController);
        this.domainController = domainController;
        this.variablePositionSelector = variablePositionSelector;
    }


    @Override
    public List<CQCState> expandNode(CQCNode<OrdinaryLiteral> node) {
        CQCState state = node.getState();
        LiteralSelection<OrdinaryLiteral> literalSelection = node.getLiteralSelection();
        Label<OrdinaryLiteral> nodeLabel = node.getLabel();

        OrdinaryLiteral selectedLiteral = literalSelection.getLiteral();

        int variablePosition = variablePositionSelector.selectVariablePosition(selectedLiteral);
        Domain domain = domainController.getDomain(new LiteralPosition(selectedLiteral, variablePosition));
        // The term at the selected position is the one replaced; the substitution built below maps
        // it to each candidate constant in turn.
        Term variable = selectedLiteral.getTerms().get(variablePosition);

        Set<VIPStep> candidates = getInstanceCandidates(state, domain);

        return buildDescendants(state, domain, candidates, variable, nodeLabel);
    }

    private static Set<VIPStep> getInstanceCandidates(CQCState state, Domain domain) {
        // Candidates are drawn from the constant controller stored for this domain in the state's
        // available constants, and each child stores its updated controller back under the same
        // domain.
        return domain.generateCandidatesForInstantiation(state.availableConstants().getConstantsControllerForDomain(domain));
    }

    private static List<CQCState> buildDescendants(CQCState state, Domain domain, Set<VIPStep> candidates, Term variable, Label<OrdinaryLiteral> label) {
        List<CQCState> result = new ArrayList<>();
        // An empty candidate set gives an empty result; each child differs from the parent only in
        // its goal and available constants.
        for (var candidate : candidates) {
            VIPStep labeledCandidate = labelCandidate(candidate, label);

            AvailableConstants newAC = buildAvailableConstants(state, labeledCandidate.constantController(), domain);
            Substitution subs = buildSubstitution(variable, labeledCandidate.newConstant());
            Goal subbedGoal = state.goal().applySubstitution(subs);
            result.add(new CQCState(subbedGoal, state.conditionsToEnforce(), state.edb(), state.conditionsToMaintain(), newAC));
        }
        return result;
    }


    private static VIPStep labelCandidate(VIPStep candidate, Label<OrdinaryLiteral> label) {
        List<Constant> newConstants = candidate.constantController().getOrderedConstants();

        // The new constant must already appear in the candidate's ordered constants; its index is
        // kept so the labeled copy can take the same place.
        int index = newConstants.indexOf(candidate.newConstant());
        if (index < 0) {
            throw new RuntimeException("Constant in VIPStep does not belong to ConstantController associated");
        }

        // Removing and then inserting at the same index keeps the order: with ordered constants
        // [a, b, vc0] and new constant vc0 at index 2, the result is [a, b, labeled vc0].
        newConstants.remove(index);

        Constant labeledConstant = LabeledObjectFactory.createLabeledConstant(candidate.newConstant(), label);
        newConstants.add(index, labeledConstant);


        // The returned step pairs a controller built from the relabeled list with the labeled
        // constant, so the goal and the available constants refer to the same labeled object.
        return new VIPStep(new ConstantController(newConstants),
                labeledConstant);
    }

    private static AvailableConstants buildAvailableConstants(CQCState state, ConstantController constants, Domain domain) {
        return state.availableConstants().setConstantsForDomain(domain, constants);
    }

    private static Substitution buildSubstitution(Term domainTerm, Constant rangeConstant) {
        return new Substitution(List.of(domainTerm), List.of(rangeConstant));
    }
}
