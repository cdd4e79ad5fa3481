// Stand-in for the host's class net.minecraft.world.level.levelgen.RandomState: only what the mod uses.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.ResourceLocation;

/** A level's seeded random state: one positional random factory per named key. */
public class RandomState {
    private final long seed;

    public RandomState(long seed) { this.seed = seed; }

    public long seed() { return seed; }

    public PositionalRandomFactory m_224565_(ResourceLocation id) {
        return new PositionalRandomFactory(PositionalRandomFactory.mix(seed, id.toString().hashCode()));
    }
}
