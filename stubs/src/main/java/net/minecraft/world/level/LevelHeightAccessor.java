// Stand-in for the host's class net.minecraft.world.level.LevelHeightAccessor: only what the mod uses.
package net.minecraft.world.level;

/** The vertical range of a level or chunk: m_141937_ is the lowest y, m_141928_ the number of layers. */
public interface LevelHeightAccessor {

    int m_141928_();

    int m_141937_();

    /** One above the highest buildable y. */
    default int m_151558_() { return m_141937_() + m_141928_(); }

    default boolean isOutsideBuildHeight(int y) { return y < m_141937_() || y >= m_151558_(); }
}
