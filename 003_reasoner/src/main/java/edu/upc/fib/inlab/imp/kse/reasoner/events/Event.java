/*
 * Base of every reasoner event. Each instance gets a random UUID and a local timestamp at
 * construction, and both stay fixed afterwards.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.events;

import java.time.LocalDateTime;
import java.util.UUID;

public abstract class Event {

    private final UUID id;

    private final LocalDateTime created;

    public Event() {
        id = UUID.randomUUID();
        created = LocalDateTime.now();
    }

    public UUID getId() {
        return id;
    }

    public LocalDateTime getCreated() {
        return created;
    }
}
