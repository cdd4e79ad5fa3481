// Stand-in for the host's class net.minecraft.server.level.WorldGenRegion: only what the mod uses.
package net.minecraft.server.level;

public class WorldGenRegion implements net.minecraft.world.level.WorldGenLevel {
}
