// Stand-in for the host's class net.minecraft.core.Vec3i: only what the mod uses.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** x. */
    public int m_123341_() { return x; }
    /** y. */
    public int m_123342_() { return y; }
    /** z. */
    public int m_123343_() { return z; }

    /** Squared distance between the two integer points. */
    public double m_123331_(Vec3i o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Whether the other point is strictly closer than the distance. */
    public boolean m_123314_(Vec3i o, double dist) {
        return m_123331_(o) < dist * dist;
    }

    /** Squared distance from the centre of this block to the point. */
    public double m_203193_(net.minecraft.world.phys.Vec3 p) {
        double dx = x + 0.5 - p.f_82479_, dy = y + 0.5 - p.f_82480_, dz = z + 0.5 - p.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /** "x, y, z". */
    public String m_123344_() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3i v)) return false;
        return x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
