// Stand-in for the host's class net.minecraft.world.level.ChunkPos: only what the mod uses.
package net.minecraft.world.level;

public class ChunkPos {
}
