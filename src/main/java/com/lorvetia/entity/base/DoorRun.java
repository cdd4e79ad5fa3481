package com.lorvetia.entity.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Drives one doorway crossing planned from {@link DoorGeometry}: a standoff
 * point before the overhead run and an exit point beyond it, reached by
 * direct body moves, with a displacement-based stuck check.
 */
public final class DoorRun {

    /** Preset standoff distances before the door run. */
    public static final double OPEN_STITCHED = 2.25;
    public static final double OPEN_VISITOR = 1.9;
    public static final double CLOSE_DIST = 1.5;

    private final DoorGeometry geo;
    private final Vec3 standoff;
    private final Vec3 exit;

    private double lastX, lastZ;
    /**
     * -1 means no sample yet; the next stuck call only records a position.
     */
    private int lastTick = -1;

    private DoorRun(DoorGeometry geo, double openDist, double exitBeyond) {
        this.geo = geo;
        // Measured back from the start of the run: zoneA -1.5 with openDist 2.25 puts the standoff
        // at -3.75.
        this.standoff = geo.pointAt(geo.zoneA - openDist);
        this.exit = geo.pointAt(geo.zoneB + exitBeyond);
    }

    public DoorGeometry geometry() { return geo; }
    public Direction travel() { return geo.travel; }
    /** Point before the run where the crossing starts. */
    public Vec3 standoff() { return standoff; }
    /** Point past the run on the far side. */
    public Vec3 exit() { return exit; }
    /** Door centre raised by one block. */
    public Vec3 doorCenter() { return geo.center.m_82520_(0.0, 1.0, 0.0); }

    /**
     * Plans a crossing of {@code door} approached from {@code from}. The axis
     * is the door's facing when it has one, else the dominant horizontal axis
     * toward the door; travel is oriented from the approach side through the door.
     */
    public static DoorRun plan(Level level, BlockPos door, Vec3 from, double openDist, double exitBeyond) {
        Vec3 c = Vec3.m_82539_(door);
        BlockState st = level.m_8055_(door);
        Direction axis;
        // Facing is read only when the block has that property.
        if (st.m_60734_() instanceof DoorBlock && st.m_61138_(DoorBlock.f_52726_)) {
            axis = st.m_61143_(DoorBlock.f_52726_);
        } else {
            Vec3 d = c.m_82546_(from);
            // Equal offsets pick SOUTH.
            axis = Math.abs(d.f_82479_) > Math.abs(d.f_82481_) ? Direction.EAST : Direction.SOUTH;
        }
        // +1 when the approach is on the axis's positive side; exactly on the centre plane counts
        // as positive. Travel then points from that side through the door.
        double side = (from.f_82479_ - c.f_82479_) * axis.m_122429_() + (from.f_82481_ - c.f_82481_) * axis.m_122431_() >= 0 ? 1 : -1;
        Direction travel = side > 0 ? axis.m_122424_() : axis;
        return new DoorRun(DoorGeometry.analyze(level, door, travel), openDist, exitBeyond);
    }

    /** Zeroes horizontal motion, keeping the vertical. */
    public static void halt(Mob e) {
        e.m_20334_(0, e.m_20184_().f_82480_, 0);
    }

    /** Stops navigation and motion and resets the stuck check. */
    public void begin(Mob e) {
        e.m_21573_().m_26573_();
        halt(e);
        lastTick = -1;
    }

    /**
     * Moves the creature directly toward {@code target} with eased horizontal
     * speed, facing the door centre or the target.
     * Returns true once within 0.05 blocks of the target.
     */
    public boolean walkTo(Mob e, Vec3 target, double vmax, int ticks, boolean faceDoor) {
        double dx = target.f_82479_ - e.m_20185_(), dz = target.f_82481_ - e.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Velocity is cleared every call, so only the direct move below shifts the body.
        halt(e);
        if (dist < 0.05) {
            return true;
        }
        // Distance ease reaches 1 at about 0.58 blocks; tick ease starts at 0.25 and reaches 1 at
        // tick 7.5. vmax 0.3, dist 0.5, ticks 3 gives 0.3 * 0.9 * 0.55 = 0.1485.
        double v = vmax * Mth.m_14008_(0.3 + dist * 1.2, 0.3, 1.0) * Mth.m_14008_(0.25 + ticks / 10.0, 0.25, 1.0);
        // Never steps past the target.
        v = Math.min(v, dist);
        e.m_6478_(MoverType.SELF, new Vec3(dx / dist * v, 0, dz / dist * v));
        if (e instanceof HorrorCreature hc) {
            if (faceDoor) {
                hc.faceTowards(geo.center.f_82479_, geo.center.f_82481_);
            } else {
                hc.faceTowards(target.f_82479_, target.f_82481_);
            }
        }
        return false;
    }

    /**
     * Stuck detection by displacement: every {@code window} ticks the creature
     * must have moved at least 0.06 blocks since the last sample, or it is
     * reported stuck.
     */
    public boolean stuck(Mob e, int tick, int window) {
        // The first call after begin only samples.
        if (lastTick < 0) {
            lastTick = tick;
            lastX = e.m_20185_();
            lastZ = e.m_20189_();
            return false;
        }
        if (tick - lastTick < window) {
            return false;
        }
        // Compared with a sample at least window ticks old, then resampled, so each window is
        // judged on its own.
        boolean stuck = Math.hypot(e.m_20185_() - lastX, e.m_20189_() - lastZ) < 0.06;
        lastTick = tick;
        lastX = e.m_20185_();
        lastZ = e.m_20189_();
        return stuck;
    }

    /** Zeroes horizontal motion after a crossing. */
    public static void release(Mob e) {
        halt(e);
    }
}
