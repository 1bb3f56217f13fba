/*
 * Registers one EventHandler, built over an EventFactory, under a newly created key in the
 * dispatcher of the shared EventStore; this runs once, when the class is first initialized. The
 * volatile registry field is not assigned here.
 */
package analytics2;

import events.EventFactory;

import events.EventHandler;

import registries.Registry;

import stores.EventStore;

import util.Packing;

import keys.EventKey;

public abstract class EventRegistrar {
    public static volatile Registry registry;


    static {
        EventStore store = EventStore.INSTANCE;
        EventKey eventKey = Packing.createKey();
        EventFactory eventFactory = new EventFactory(4);
        EventHandler eventHandler = new EventHandler(eventFactory, 3);
        store.dispatcher.register(eventKey, eventHandler);
    }
}
