package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

/**
 * The operators of a comparison built-in literal, with their symbols.
 */
public enum ComparisonOperator
{
    LESS_THAN("<"),
    LESS_OR_EQUALS("<="),
    EQUALS("="),
    GREATER_THAN(">"),
    GREATER_OR_EQUALS(">="),
    /**
     * Printed as "<>", both by getOperationName and by toString.
     */
    NOT_EQUALS("<>");

    private final String symbol;

    ComparisonOperator(final String symbol)
    {
        this.symbol = symbol;
    }

    public String getSymbol()
    {
        return symbol;
    }
}
