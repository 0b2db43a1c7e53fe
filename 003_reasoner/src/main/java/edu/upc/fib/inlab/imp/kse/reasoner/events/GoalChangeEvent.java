/*
 * Event pairing the goal held at the current node with the goal at its child, so listeners can
 * compare a step's effect.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.events;

import edu.upc.fib.inlab.imp.kse.reasoner.Goal;

public class GoalChangeEvent extends Event {

    private final Goal goalNode;
    private final Goal goalChild;

    public GoalChangeEvent(Goal goalNode, Goal goalChild) {
        this.goalNode = goalNode;
        this.goalChild = goalChild;
    }

    public Goal getGoalNode() {
        return goalNode;
    }

    public Goal getGoalChild() { return goalChild; }

}
