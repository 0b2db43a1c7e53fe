package edu.upc.fib.inlab.imp.kse.logics.logicschema.services.comparator.exceptions;

/**
 * Raised if a Derived Literal is found while checking for homomorphism.
 */
public class DerivedLiteralInHomomorphismCheck extends RuntimeException
{
}
