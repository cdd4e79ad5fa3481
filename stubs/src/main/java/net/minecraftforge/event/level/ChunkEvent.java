// Stand-in for the host's class net.minecraftforge.event.level.ChunkEvent: only what the mod uses.
package net.minecraftforge.event.level;

public class ChunkEvent extends LevelEvent {
    public static class Load extends ChunkEvent {}
}
