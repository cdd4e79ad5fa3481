// Stand-in for the host's class net.minecraft.world.level.levelgen.LegacyRandomSource: only what the mod uses.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** A 48-bit linear congruential generator. */
public class LegacyRandomSource implements RandomSource {
    private static final long MULT = 0x5DEECE66DL;
    private static final long MASK = (1L << 48) - 1;
    /**
     * This is a plain field. The real class keeps the seed atomically and throws when two threads
     * advance it at once, but here concurrent use goes unnoticed.
     */
    private long state;
    private double spareGaussian;
    private boolean hasSpare;

    public LegacyRandomSource(long seed) { setSeed(seed); }

    public void setSeed(long seed) {
        state = (seed ^ MULT) & MASK;
        hasSpare = false;
    }

    private int bits(int n) {
        state = (state * MULT + 0xBL) & MASK;
        return (int) (state >>> (48 - n));
    }

    @Override
    public int m_188503_(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        if ((bound & -bound) == bound) return (int) ((bound * (long) bits(31)) >> 31);
        int b, v;
        do {
            b = bits(31);
            v = b % bound;
        } while (b - v + (bound - 1) < 0);
        return v;
    }

    @Override
    public long m_188505_() { return ((long) bits(32) << 32) + bits(32); }

    @Override
    public boolean m_188499_() { return bits(1) != 0; }

    @Override
    public float m_188501_() { return bits(24) * 5.9604645E-8F; }

    @Override
    public double m_188500_() { return (((long) bits(26) << 27) + bits(27)) * 1.1102230246251565E-16; }

    @Override
    public double m_188583_() {
        if (hasSpare) {
            hasSpare = false;
            return spareGaussian;
        }
        double a, b, s;
        do {
            a = 2 * m_188500_() - 1;
            b = 2 * m_188500_() - 1;
            s = a * a + b * b;
        } while (s >= 1 || s == 0);
        double k = StrictMath.sqrt(-2 * StrictMath.log(s) / s);
        spareGaussian = b * k;
        hasSpare = true;
        return a * k;
    }
}
