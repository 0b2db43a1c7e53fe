/*
 * Dispatches events to listeners keyed by the event class each listener declares. subscribe stores
 * the list for that class in the map and appends the listener. notify looks up listeners by the
 * event's exact runtime class, so a listener keyed on a superclass is not called for a subclass
 * event. A listener subscribed twice sits twice in the list and is called twice.
 */
package edu.upc.fib.inlab.imp.kse.reasoner.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManager {

    /**
     * Values are lists of listeners for their key class; the Object type forces the casts below.
     */
    private final Map<Class<? extends Event>,Object> listeners;

    public EventManager() {
        listeners = new HashMap<>();
    }

    public <T extends Event> void subscribe(EventListener<T> listener) {
        List<EventListener<T>> users = this.getOrDefault(listener.listenedEventType());
        this.put(listener.listenedEventType(), users);
        users.add(listener);
    }

    @SuppressWarnings("unchecked")
    private <T extends Event> List<EventListener<T>> getOrDefault(Class<T> key) {
        // When the key is absent, a fresh list is returned without being stored. Unsubscribing an
        // unknown type therefore changes nothing, and notify finds no listeners.
        return (List<EventListener<T>>) listeners.getOrDefault(key, new ArrayList<>());
    }

    private <T extends Event> void put(Class<T> key, List<EventListener<T>> value){
        listeners.put(key,value);
    }

    public <T extends Event> void unsubscribe(EventListener<T> listener) {
        List<EventListener<T>> users = this.getOrDefault(listener.listenedEventType());
        users.remove(listener);
    }

    public <T extends Event> void notify(T event) {
        List<EventListener<T>> users = this.getOrDefault((Class<T>)event.getClass());
        for (EventListener<T>  listener : users){
            // The listener's own class does the cast, which matches the event's runtime class
            // because the lookup key was that class.
            T eventCasted= listener.listenedEventType().cast(event);
            listener.notify(eventCasted);
        }
    }

}
