package edu.upc.fib.inlab.imp.kse.logics.logicschema.services.processes.exceptions;

/**
 * Raised if two Maps do not join.
 */
public class MapsDoNotJoin extends RuntimeException
{
    /**
     * The caller supplies the whole message, which is passed on unchanged.
     */
    public MapsDoNotJoin(final String message)
    {
        super(message);
    }
}
