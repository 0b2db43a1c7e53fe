/*
 * Unchecked exception for assigning a VIP to a domain that cannot take it.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.domains.exceptions;

import edu.upc.fib.inlab.imp.kse.reasoner.domains.vips.VIPId;

public class IncorrectVIPAssignmentException extends RuntimeException {


    public IncorrectVIPAssignmentException() {

        super("Tried to assign invalid VIP type for this specific domain.");
    }

    public IncorrectVIPAssignmentException(String message) {
        super(message);
    }

    /**
     * Used when newVIP is less restrictive than the oldVIP already on the domain, and both ids go
     * into the message.
     */
    public IncorrectVIPAssignmentException(VIPId oldVIP, VIPId newVIP) {

        super("Tried to assign " + newVIP + " to domain with " + oldVIP + " vip (which is more restrictive).");
    }

}
