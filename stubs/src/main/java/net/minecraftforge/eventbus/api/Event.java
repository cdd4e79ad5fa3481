// Stand-in for the host's class net.minecraftforge.eventbus.api.Event: only what the mod uses.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }
}
