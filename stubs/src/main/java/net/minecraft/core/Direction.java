// Stand-in for the host's class net.minecraft.core.Direction: only what the mod uses.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1),
    EAST(1, 0, 0, 3);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int dx;
    private final int dy;
    private final int dz;
    private final int data2d;

    Direction(int dx, int dy, int dz, int data2d) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.data2d = data2d;
    }

    /** Step along x. */
    public int m_122429_() { return dx; }
    /** Step along y (internal). */
    public int stepY() { return dy; }
    /** Step along z. */
    public int m_122431_() { return dz; }

    /** The opposite side. */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Turned a quarter clockwise seen from above (horizontal sides only). */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** Turned a quarter counter-clockwise seen from above. */
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    /** The axis this side lies on. */
    public Axis m_122434_() {
        return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z;
    }

    /** Horizontal index: south 0, west 1, north 2, east 3; -1 for up and down. */
    public int m_122416_() {
        return data2d;
    }

    /** Yaw in degrees that faces this side. */
    public float m_122435_() {
        return (data2d & 3) * 90f;
    }

    /** Horizontal side from its index (taken modulo 4). */
    public static Direction m_122407_(int i) {
        return BY_2D[Math.floorMod(i, 4)];
    }

    /** Side from its 3D index (down, up, north, south, west, east), modulo 6. */
    public static Direction m_122376_(int i) {
        return values()[Math.floorMod(i, 6)];
    }

    /** Horizontal side nearest to the yaw. */
    public static Direction m_122364_(double yaw) {
        return m_122407_((int) Math.floor(yaw / 90.0 + 0.5) & 3);
    }

    /** Side that best matches the vector. */
    public static Direction m_122372_(float x, float y, float z) {
        return m_122366_(x, y, z);
    }

    /** Side that best matches the vector. */
    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    /** Side whose unit step is exactly the delta, or null. */
    public static Direction m_122378_(int x, int y, int z) {
        for (Direction d : values()) if (d.dx == x && d.dy == y && d.dz == z) return d;
        return null;
    }

    public enum Axis {
        X, Y, Z;

        /** Whether this is the up-down axis. */
        public boolean m_122478_() {
            return this == Y;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = Arrays.asList(faces);
        }

        /** One side of the plane at random. */
        public Direction m_235690_(RandomSource r) {
            return faces.get(r.m_188503_(faces.size()));
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
