// Stand-in for the host's class net.minecraft.world.level.levelgen.GenerationStep: only what the mod uses.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public enum Carving { AIR, LIQUID }
}
