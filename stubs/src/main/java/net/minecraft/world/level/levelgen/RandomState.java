// Stand-in for the host's class net.minecraft.world.level.levelgen.RandomState: only what the mod uses.
package net.minecraft.world.level.levelgen;

public final class RandomState {
}
