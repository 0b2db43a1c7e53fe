package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

/**
 * A rule "head :- body" that derives facts of the head's predicate.
 */
public class DerivationRule
{
    private final Atom head;
    private final ImmutableLiteralsList body;

    /**
     * No equals is defined, so rules compare by identity; the body is kept, not copied.
     */
    public DerivationRule(final Atom head, final ImmutableLiteralsList body)
    {
        this.head = head;
        this.body = body;
    }

    public Atom getHead()
    {
        return head;
    }

    public ImmutableLiteralsList getBody()
    {
        return body;
    }
}
