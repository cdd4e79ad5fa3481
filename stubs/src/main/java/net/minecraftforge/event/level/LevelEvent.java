// Stand-in for the host's class net.minecraftforge.event.level.LevelEvent: only what the mod uses.
package net.minecraftforge.event.level;

public class LevelEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Unload extends LevelEvent {}
}
