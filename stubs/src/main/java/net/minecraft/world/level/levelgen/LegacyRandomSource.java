// Stand-in for the host's class net.minecraft.world.level.levelgen.LegacyRandomSource: only what the mod uses.
package net.minecraft.world.level.levelgen;

public class LegacyRandomSource implements net.minecraft.util.RandomSource {
}
