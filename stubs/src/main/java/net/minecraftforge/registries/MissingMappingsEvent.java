// Stand-in for the host's class net.minecraftforge.registries.MissingMappingsEvent: only what the mod uses.
package net.minecraftforge.registries;

public class MissingMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Mapping<T> {}
}
