/*
 * Marker interface grouping labeled constants, virtual or not, as labeled objects.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.labels;

public interface LabeledConstant extends LabeledObject {
}
