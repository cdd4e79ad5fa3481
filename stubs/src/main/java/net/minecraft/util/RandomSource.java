// Stand-in for the host's class net.minecraft.util.RandomSource: only what the mod uses.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;

public interface RandomSource {
    /** a source seeded from the clock */
    static RandomSource m_216327_() { return new LegacyRandomSource(System.nanoTime() ^ 0x5DEECE66DL * System.identityHashCode(new Object())); }

    /** a source with a fixed seed */
    static RandomSource m_216335_(long seed) { return new LegacyRandomSource(seed); }

    /** int in [0, bound) */
    int m_188503_(int bound);

    /** any long */
    long m_188505_();

    boolean m_188499_();

    /** float in [0, 1) */
    float m_188501_();

    /** double in [0, 1) */
    double m_188500_();

    /** normally distributed, mean 0, deviation 1 */
    double m_188583_();
}
