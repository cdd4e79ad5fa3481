// Stand-in for the host's class net.minecraft.world.level.WorldGenLevel: only what the mod uses.
package net.minecraft.world.level;

/** A level that world generation writes into. */
public interface WorldGenLevel extends LevelAccessor {

    long m_7328_();
}
