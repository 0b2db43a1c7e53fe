package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import java.util.List;

/**
 * A denial ":- body": no database may make its whole body true. Constraints keep object identity,
 * since several may share one ID.
 */
public class LogicConstraint
{
    private final ConstraintID id;
    private final ImmutableLiteralsList body;

    /**
     * The body is copied into a list with no originals.
     */
    public LogicConstraint(final ConstraintID id, final List<Literal> body)
    {
        this.id = id;
        this.body = new ImmutableLiteralsList(body);
    }

    public ConstraintID getID()
    {
        return id;
    }

    public ImmutableLiteralsList getBody()
    {
        return body;
    }

    @Override
    public String toString()
    {
        return "@" + id.id() + " :- " + body;
    }
}
