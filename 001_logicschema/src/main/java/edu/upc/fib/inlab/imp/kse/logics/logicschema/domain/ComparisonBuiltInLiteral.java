/*
 * Keeps two terms and an operator; the terms list, substitution and equality all work on the pair
 * in left-then-right order. It prints infix, not in the operation-name-plus-list form of the other
 * built-ins.
 */
package edu.upc.fib.inlab.imp.kse.logics.logicschema.domain;

import edu.upc.fib.inlab.imp.kse.logics.logicschema.domain.operations.Substitution;

import java.util.List;
import java.util.Objects;

/**
 * A comparison "left operator right" between two terms.
 */
public class ComparisonBuiltInLiteral extends BuiltInLiteral
{
    private final Term leftTerm;
    private final Term rightTerm;
    private final ComparisonOperator operator;

    public ComparisonBuiltInLiteral(final Term leftTerm, final Term rightTerm, final ComparisonOperator operator)
    {
        this.leftTerm = leftTerm;
        this.rightTerm = rightTerm;
        this.operator = operator;
    }

    public Term getLeftTerm()
    {
        return leftTerm;
    }

    public Term getRightTerm()
    {
        return rightTerm;
    }

    public ComparisonOperator getOperator()
    {
        return operator;
    }

    @Override
    public String getOperationName()
    {
        return operator.getSymbol();
    }

    @Override
    public List<Term> getTerms()
    {
        // Built fresh on each call with the left term first; callers that index into it rely on
        // that order.
        return List.of(leftTerm, rightTerm);
    }

    @Override
    public ComparisonBuiltInLiteral applySubstitution(final Substitution substitution)
    {
        return new ComparisonBuiltInLiteral(substitution.apply(leftTerm), substitution.apply(rightTerm), operator);
    }

    @Override
    public boolean equals(final Object o)
    {
        // Sides are compared position by position, so x = y and y = x are not equal literals.
        return o instanceof ComparisonBuiltInLiteral other && operator == other.operator
                && leftTerm.equals(other.leftTerm) && rightTerm.equals(other.rightTerm);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(leftTerm, rightTerm, operator);
    }

    @Override
    public String toString()
    {
        // For example a left variable x, operator LESS_OR_EQUALS and a right constant 3 print as x
        // <= 3.
        return leftTerm + " " + operator.getSymbol() + " " + rightTerm;
    }
}
