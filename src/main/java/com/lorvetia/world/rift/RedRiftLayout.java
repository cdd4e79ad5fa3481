/*
 * Fixed geometry of the rift plus its seeded terrain height. Zones are half-open XZ rectangles.
 * protectedDistance measures the Chebyshev distance to the nearest PROTECTED zone, and surfaceY
 * uses it to fade hills to flat ground. hash turns a seed and two coordinates into a value in [0,
 * 1), which feeds both the smoothed noise and the scarecrow choice.
 */
package com.lorvetia.world.rift;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * The Red Rift as a place: its fixed zones, landmark positions and terrain
 * height.
 *
 * PROTECTED zones stay level: clearing, road, paths, house, barn, well,
 * pond, farm.
 */
public final class RedRiftLayout {
    /**
     * The playable square runs from MIN inclusive to MAX exclusive on both axes.
     */
    public static final int SIZE = 96, MIN = 6, MAX = 90;
    public static final int GROUND = 63;          // top ground layer
    public static final int BOTTOM_TOP = 2;
    public static final int ROOF_BOTTOM = 112;
    public static final int ROOF_TOP = 127;
    public static final int RIFT_X = 24, RIFT_Z = 48, RIFT_R = 8;

    public record Zone(String name, int x0, int z0, int x1, int z1) {
        /**
         * x1 and z1 are exclusive.
         */
        public boolean contains(int x, int z) { return x >= x0 && x < x1 && z >= z0 && z < z1; }
        public boolean overlaps(Zone o) { return x0 < o.x1 && o.x0 < x1 && z0 < o.z1 && o.z0 < z1; }
        public int distance(int x, int z) {
            // Gives the Chebyshev distance to the nearest cell, 0 inside; for example WELL from
            // (63, 41): dx = max(-6, 3, 0) = 3 and dz = max(-1, -2, 0) = 0, so the result is 3.
            int dx = Math.max(Math.max(x0 - x, x - (x1 - 1)), 0);
            int dz = Math.max(Math.max(z0 - z, z - (z1 - 1)), 0);
            return Math.max(dx, dz);
        }
        public Zone grow(int m) { return new Zone(name, x0 - m, z0 - m, x1 + m, z1 + m); }
    }

    public static final Zone CLEARING = new Zone("clareira", 16, 40, 33, 57);
    public static final Zone ROAD = new Zone("estrada", 32, 47, 62, 50);
    public static final Zone HOUSE_PATH = new Zone("ramal da casa", 49, 37, 52, 47);
    public static final Zone FARM_PATH = new Zone("ramal da quinta", 49, 50, 53, 55);
    public static final Zone HOUSE = new Zone("casa", 42, 22, 58, 37);
    public static final Zone BARN = new Zone("celeiro", 62, 22, 76, 37);
    public static final Zone WELL = new Zone("poco", 57, 40, 61, 44);
    public static final Zone POND = new Zone("lago", 65, 41, 77, 51);
    public static final Zone FARM = new Zone("quinta", 36, 55, 76, 77);

    /**
     * Unlike PROTECTED, it leaves out the road and both paths.
     */
    public static final Zone[] ZONES = {CLEARING, HOUSE, BARN, WELL, POND, FARM};
    /** Everything the hill may never touch. */
    public static final Zone[] PROTECTED = {CLEARING, ROAD, HOUSE_PATH, FARM_PATH, HOUSE, BARN, WELL, POND, FARM};

    public static Vec3 arrival() { return new Vec3(28.5, GROUND + 1, 48.5); }
    /** Position of the rift block. */
    public static BlockPos riftPos() { return new BlockPos(RIFT_X, GROUND + 1, RIFT_Z); }

    public static BlockPos[] scarecrowSpots() {
        return new BlockPos[]{
                new BlockPos(42, GROUND + 1, 62),
                new BlockPos(55, GROUND + 1, 62),
                new BlockPos(68, GROUND + 1, 62),
                new BlockPos(42, GROUND + 1, 72),
                new BlockPos(68, GROUND + 1, 72)
        };
    }

    /**
     * Seed-driven choice among the four far scarecrow spots.
     */
    public static int scarecrowIndex(long seed) {
        int[] far = {1, 2, 3, 4};
        // hash lies in [0, 1), so times 4 truncated gives 0..3, which picks spot 1 to 4; spot 0 is
        // never chosen.
        return far[(int)(hash(seed + 91L, 7, 11) * far.length) % far.length];
    }

    public static BlockPos scarecrowPost(long seed) {
        return scarecrowSpots()[scarecrowIndex(seed)];
    }

    /** The farm page sits two blocks east of the chosen scarecrow post. */
    public static BlockPos farmPagePos(long seed) {
        BlockPos p = scarecrowPost(seed);
        // Two blocks east of the post and one block above the post's own Y.
        return new BlockPos(p.m_123341_() + 2, GROUND + 2, p.m_123343_());
    }

    public static boolean inside(int x, int z) { return x >= MIN && x < MAX && z >= MIN && z < MAX; }
    /**
     * Zero on the edge cells (x = 6 or x = 89) and negative outside the area.
     */
    public static int wallDistance(int x, int z) { return Math.min(Math.min(x - MIN, MAX - 1 - x), Math.min(z - MIN, MAX - 1 - z)); }
    public static int protectedDistance(int x, int z) {
        int d = Integer.MAX_VALUE;
        for (Zone zone : PROTECTED) d = Math.min(d, zone.distance(x, z));
        return d;
    }

    // --- the hill (value noise) ---

    /**
     * Ground height: gentle hills plus a rise toward the outer wall, faded out
     * near protected zones so they stay level.
     */
    public static int surfaceY(long seed, int x, int z) {
        int pd = protectedDistance(x, z);
        // The broad layer spans about ±2.5 blocks and the fine layer about ±0.8.
        double hills = (noise(seed, x / 13.0, z / 13.0) - 0.5) * 5.0
                + (noise(seed + 7, x / 5.0, z / 5.0) - 0.5) * 1.6;
        int wd = wallDistance(x, z);
        // Adds 0.75 per block inside 11 of the wall, reaching 8.25 at the wall itself.
        double rim = Math.max(0, 11 - wd) * 0.75;
        // Zero within 4 blocks of a protected zone, rising linearly to 1 at 11; at distance 8 it
        // is 4/7 ≈ 0.57.
        double free = Math.min(1.0, Math.max(0.0, (pd - 4) / 7.0));
        return GROUND + (int) Math.round((hills + rim) * free);
    }

    static double noise(long seed, double x, double z) {
        int xi = (int) Math.floor(x), zi = (int) Math.floor(z);
        double xf = x - xi, zf = z - zi;
        // Smoothstep easing, so slopes stay continuous across cell borders.
        double sx = xf * xf * (3 - 2 * xf), sz = zf * zf * (3 - 2 * zf);
        double a = hash(seed, xi, zi), b = hash(seed, xi + 1, zi), c = hash(seed, xi, zi + 1), d = hash(seed, xi + 1, zi + 1);
        // Bilinear blend of the four corner values, first along X and then along Z.
        return a + (b - a) * sx + ((c + (d - c) * sx) - (a + (b - a) * sx)) * sz;
    }

    static double hash(long seed, int x, int z) {
        long h = seed ^ (x * -7046029254386353131L) ^ (z * -4417276706812531889L);
        h ^= h >>> 33; h *= -49064778989728563L; h ^= h >>> 33; h *= -4265267296055464877L; h ^= h >>> 33;
        // Takes the top 53 bits and scales them to [0, 1).
        return (h >>> 11) * (1.0 / (1L << 53));
    }

    private RedRiftLayout() {
    }
}
