// Stand-in for the host's class net.minecraftforge.client.event.RegisterClientReloadListenersEvent: only what the mod uses.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/** Collects the client reload listeners; the loader runs them over the resources. */
public class RegisterClientReloadListenersEvent extends net.minecraftforge.eventbus.api.Event {
    private static final List<ResourceManagerReloadListener> ALL = new ArrayList<>();
    private final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

    public RegisterClientReloadListenersEvent() {}

    public void registerReloadListener(ResourceManagerReloadListener listener) {
        listeners.add(listener);
        ALL.add(listener);
    }

    /** The listeners registered through this event. */
    public List<ResourceManagerReloadListener> getListeners() { return Collections.unmodifiableList(listeners); }

    /** Every listener registered so far. */
    public static List<ResourceManagerReloadListener> all() { return Collections.unmodifiableList(ALL); }
}
