// Stand-in for the host's class net.minecraft.world.phys.AABB: only what the mod uses.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x0, double y0, double z0, double x1, double y1, double z1) {
        this.f_82288_ = Math.min(x0, x1);
        this.f_82289_ = Math.min(y0, y1);
        this.f_82290_ = Math.min(z0, z1);
        this.f_82291_ = Math.max(x0, x1);
        this.f_82292_ = Math.max(y0, y1);
        this.f_82293_ = Math.max(z0, z1);
    }

    /** The unit box of the block. */
    public AABB(BlockPos p) {
        this(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1);
    }

    /** The box between two points. */
    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /** Grown by the amounts on each side. */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** Grown by the amount on every side. */
    public AABB m_82400_(double d) {
        return m_82377_(d, d, d);
    }

    /** Shrunk by the amount on every side. */
    public AABB m_82406_(double d) {
        return m_82377_(-d, -d, -d);
    }

    /** Stretched toward the vector (negative amounts stretch the low side). */
    public AABB m_82363_(double x, double y, double z) {
        double x0 = f_82288_, y0 = f_82289_, z0 = f_82290_, x1 = f_82291_, y1 = f_82292_, z1 = f_82293_;
        if (x < 0) x0 += x; else x1 += x;
        if (y < 0) y0 += y; else y1 += y;
        if (z < 0) z0 += z; else z1 += z;
        return new AABB(x0, y0, z0, x1, y1, z1);
    }

    /** Smallest box holding both. */
    public AABB m_82367_(AABB o) {
        return new AABB(Math.min(f_82288_, o.f_82288_), Math.min(f_82289_, o.f_82289_), Math.min(f_82290_, o.f_82290_),
            Math.max(f_82291_, o.f_82291_), Math.max(f_82292_, o.f_82292_), Math.max(f_82293_, o.f_82293_));
    }

    /** The centre point. */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2);
    }

    /** Moved by the amounts (internal). */
    public AABB move(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** Whether the two boxes overlap (touching faces do not count; internal). */
    public boolean intersects(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
            && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    /** Whether the point lies inside (internal). */
    public boolean contains(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }

    /** Where the segment from a to b first enters this box, if it does (internal). */
    public Optional<Vec3> clip(Vec3 a, Vec3 b) {
        double[] t = {0.0, 1.0};
        double dx = b.f_82479_ - a.f_82479_, dy = b.f_82480_ - a.f_82480_, dz = b.f_82481_ - a.f_82481_;
        if (!slab(a.f_82479_, dx, f_82288_, f_82291_, t) || !slab(a.f_82480_, dy, f_82289_, f_82292_, t)
            || !slab(a.f_82481_, dz, f_82290_, f_82293_, t)) {
            return Optional.empty();
        }
        return Optional.of(new Vec3(a.f_82479_ + dx * t[0], a.f_82480_ + dy * t[0], a.f_82481_ + dz * t[0]));
    }

    private static boolean slab(double start, double delta, double lo, double hi, double[] t) {
        if (Math.abs(delta) < 1.0E-12) return start >= lo && start <= hi;
        double t0 = (lo - start) / delta, t1 = (hi - start) / delta;
        if (t0 > t1) {
            double s = t0;
            t0 = t1;
            t1 = s;
        }
        t[0] = Math.max(t[0], t0);
        t[1] = Math.min(t[1], t1);
        return t[0] <= t[1];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AABB b && b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_
            && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_);
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", "
            + f_82293_ + "]";
    }
}
