/*
 * Listener contract in which each listener declares the event class it subscribes to.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.events;

public interface EventListener<T extends Event> {

    Class<T> listenedEventType();
    void notify(T event);

}
