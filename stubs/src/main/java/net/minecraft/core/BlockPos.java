// Stand-in for the host's class net.minecraft.core.BlockPos: only what the mod uses.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    /** The origin. */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1;
    private static final long Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i v) {
        this(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    /** The block holding the point. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** The block holding the vector's point. */
    public static BlockPos m_274446_(Vec3 v) {
        return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** Packs a position into one long (x and z 26 bits, y 12 bits). */
    public static long m_121882_(int x, int y, int z) {
        return ((x & XZ_MASK) << (XZ_BITS + Y_BITS)) | ((z & XZ_MASK) << Y_BITS) | (y & Y_MASK);
    }

    /** Unpacks a long made by asLong. */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << 0 >> (XZ_BITS + Y_BITS));
        int z = (int) (packed << XZ_BITS >> (XZ_BITS + Y_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    /** Every position of the box between the two corners (inclusive). */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.x, b.x), x1 = Math.max(a.x, b.x);
        int y0 = Math.min(a.y, b.y), y1 = Math.max(a.y, b.y);
        int z0 = Math.min(a.z, b.z), z1 = Math.max(a.z, b.z);
        List<BlockPos> out = new ArrayList<>();
        for (int y = y0; y <= y1; y++)
            for (int z = z0; z <= z1; z++)
                for (int x = x0; x <= x1; x++) out.add(new BlockPos(x, y, z));
        return out;
    }

    /** This position packed into a long. */
    public long m_121878_() {
        return m_121882_(x, y, z);
    }

    /** Offset by the amounts. */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    /** One step toward the side. */
    public BlockPos m_121945_(Direction d) {
        return m_7918_(d.m_122429_(), d.stepY(), d.m_122431_());
    }

    /** n steps toward the side. */
    public BlockPos m_5484_(Direction d, int n) {
        return m_7918_(d.m_122429_() * n, d.stepY() * n, d.m_122431_() * n);
    }

    /** Above. */
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }
    /** n above. */
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    /** Below. */
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    /** n below. */
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }
    /** North (-z). */
    public BlockPos m_122012_() { return m_7918_(0, 0, -1); }
    /** South (+z). */
    public BlockPos m_122019_() { return m_7918_(0, 0, 1); }
    /** West (-x). */
    public BlockPos m_122024_() { return m_7918_(-1, 0, 0); }
    /** East (+x). */
    public BlockPos m_122029_() { return m_7918_(1, 0, 0); }

    /** An unchanging copy (this one already is). */
    public BlockPos m_7949_() {
        return this;
    }

    /** The centre point of the block. */
    public Vec3 m_252807_() {
        return Vec3.m_82512_(this);
    }

    /** A position that can be moved in place. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** Moves to the given point. */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return new BlockPos(x + dx, y + dy, z + dz);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
