// Stand-in for the host's class net.minecraft.util.RandomSource: only what the mod uses.
package net.minecraft.util;

public interface RandomSource {
}
