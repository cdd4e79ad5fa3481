package com.lorvetia.entity.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The geometry of one doorway, read from the world: the door cell, the
 * direction of travel through it, the headroom above its lower half, and how
 * far the overhead run at that headroom stretches before and after the door
 * along the travel direction.
 *
 * <p>Positions along the travel direction are measured from the door's
 * centre (centre = 0).
 */
public final class DoorGeometry {

    /** Door cell (lower half). */
    public final BlockPos door;
    /** Direction of travel through the doorway. */
    public final Direction travel;
    /** Centre of the door cell. */
    public final Vec3 center;
    /** Headroom above the door's lower half, in blocks. */
    public final double clear;
    /** Along-travel span of the overhead run: [zoneA, zoneB]. */
    public final double zoneA;
    /**
     * Always zoneA <= -0.5 and zoneB >= 0.5; with no overhead run the span is just the door cell,
     * [-0.5, 0.5].
     */
    public final double zoneB;

    private DoorGeometry(BlockPos door, Direction travel, double clear, double zoneA, double zoneB) {
        this.door = door;
        this.travel = travel;
        this.center = Vec3.m_82539_(door);
        this.clear = clear;
        this.zoneA = zoneA;
        this.zoneB = zoneB;
    }

    /** Along-travel coordinate of a world position (0 = door centre). */
    public double along(Vec3 p) {
        // Dot product with travel's unit step: travel EAST, a point 2 blocks east of centre gives
        // 2, one block west gives -1.
        return (p.f_82479_ - center.f_82479_) * travel.m_122429_() + (p.f_82481_ - center.f_82481_) * travel.m_122431_();
    }

    /** Point at a given along-travel coordinate, at the centre's height. */
    public Vec3 pointAt(double s) {
        return new Vec3(center.f_82479_ + travel.m_122429_() * s, center.f_82480_, center.f_82481_ + travel.m_122431_() * s);
    }

    /** Signed sideways offset from the travel line (0 = centreline). */
    public double lateral(Vec3 p) {
        // Travel EAST with a point one block south gives -1; travel SOUTH with a point one block
        // east gives +1.
        return (p.f_82479_ - center.f_82479_) * travel.m_122431_() - (p.f_82481_ - center.f_82481_) * travel.m_122429_();
    }

    /**
     * Reads the doorway at {@code doorLower} (the lower half) for the given
     * travel direction. Up to four cells on each side are scanned at headroom
     * level while each holds a solid block whose top stays within the headroom.
     */
    public static DoorGeometry analyze(BlockGetter level, BlockPos doorLower, Direction travel) {
        double clear = clearance(level, doorLower);
        // Row whose cells are tested for the run. A bottom slab two above the door gives clear 2.5
        // and row door+2. The epsilon keeps a value just under a whole number from flooring one
        // row low.
        int ly = doorLower.m_123342_() + (int) Math.floor(clear + 1e-4);
        int lowest = 0, highest = 0;
        // Stops at the first cell that fails, so the run is contiguous and never includes the door
        // cell itself.
        for (int k = -1; k >= -4 && blocksAt(level, doorLower, travel, k, ly, clear); k--) {
            lowest = k;
        }
        for (int k = 1; k <= 4 && blocksAt(level, doorLower, travel, k, ly, clear); k++) {
            highest = k;
        }
        // The half-block pads reach the outer face of the last cell, e.g. two cells before gives
        // zoneA -2.5.
        return new DoorGeometry(doorLower.m_7949_(), travel, clear, lowest - 0.5, highest + 0.5);
    }

    /** Height of the first solid non-door block's top above the door, capped at 9. */
    private static double clearance(BlockGetter level, BlockPos doorLower) {
        // The door's own halves are skipped; if nothing solid is found within 9 rows the headroom
        // is 9.
        for (int j = 0; j < 9; j++) {
            BlockPos p = doorLower.m_6630_(j);
            BlockState s = level.m_8055_(p);
            if (s.m_60734_() instanceof DoorBlock) {
                continue;
            }
            VoxelShape shape = s.m_60812_(level, p);
            if (!shape.m_83281_()) {
                // Height of the shape's top, e.g. a bottom slab at j = 2 gives 2.5.
                return j + shape.m_83288_(Direction.Axis.Y);
            }
        }
        return 9.0;
    }

    private static boolean blocksAt(BlockGetter level, BlockPos doorLower, Direction travel, int k, int ly, double clear) {
        BlockPos p = new BlockPos(doorLower.m_123341_() + travel.m_122429_() * k, ly, doorLower.m_123343_() + travel.m_122431_() * k);
        BlockState s = level.m_8055_(p);
        VoxelShape shape = s.m_60812_(level, p);
        // A cell with no collision shape ends the run.
        if (shape.m_83281_()) {
            return false;
        }
        // Tolerance of 0.01 allows for rounding in shape heights.
        return (ly - doorLower.m_123342_()) + shape.m_83288_(Direction.Axis.Y) <= clear + 0.01;
    }
}
