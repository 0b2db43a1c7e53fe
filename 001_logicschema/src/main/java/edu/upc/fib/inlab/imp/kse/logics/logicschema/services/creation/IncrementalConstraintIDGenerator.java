/*
 * Hands out sequential constraint IDs from a counter kept per instance.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.services.creation;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.ConstraintID;

/**
 * Numbers constraint IDs "1", "2", ... from each new generator.
 */
public class IncrementalConstraintIDGenerator
{
    private int next = 1;

    public ConstraintID newConstraintID()
    {
        // Post-increment: the first call returns 1 and leaves next at 2.
        return new ConstraintID(String.valueOf(next++));
    }
}
