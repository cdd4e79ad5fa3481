// Stand-in for the host's class net.minecraft.world.level.ChunkPos: only what the mod uses.
package net.minecraft.world.level;

/** A chunk's column coordinates (16 x 16 blocks). */
public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public static long m_45589_(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public long toLong() { return m_45589_(f_45578_, f_45579_); }

    public int m_45604_() { return f_45578_ << 4; }

    public int m_45605_() { return f_45579_ << 4; }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }

    /**
     * Plain 31*x+z here; the game's ChunkPos scrambles both coordinates with multiply-add
     * constants.
     */
    @Override public int hashCode() { return 31 * f_45578_ + f_45579_; }

    @Override public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
