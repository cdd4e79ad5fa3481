// Stand-in for the host's class net.minecraftforge.eventbus.api.IEventBus: only what the mod uses.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object: its instance @SubscribeEvent methods; a Class: its static ones. */
    void register(Object target);

    /** The event type is found from the consumer itself (see EventBus). */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled,
                                       Class<T> eventType, Consumer<T> consumer);

    void unregister(Object target);

    /** Runs the listeners in priority order; true when the event ended up cancelled. */
    boolean post(Event event);
}
