// Stand-in for the host's class net.minecraftforge.eventbus.api.EventPriority: only what the mod uses.
package net.minecraftforge.eventbus.api;

/** Listener order: HIGHEST runs first. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
