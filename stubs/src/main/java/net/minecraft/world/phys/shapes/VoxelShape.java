// Stand-in for the host's class net.minecraft.world.phys.shapes.VoxelShape: only what the mod uses.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape as a plain list of boxes in block-local coordinates. */
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    /** Whether the shape holds no volume. */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** Lowest coordinate along the axis (+infinity when empty). */
    public double m_83288_(Direction.Axis axis) {
        double m = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) m = Math.min(m, axis == Direction.Axis.X ? b.f_82288_ : axis == Direction.Axis.Y ? b.f_82289_ : b.f_82290_);
        return m;
    }

    /** Highest coordinate along the axis (-infinity when empty). */
    public double m_83297_(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, axis == Direction.Axis.X ? b.f_82291_ : axis == Direction.Axis.Y ? b.f_82292_ : b.f_82293_);
        return m;
    }

    /** The boxes (internal). */
    public List<AABB> toAabbs() {
        return boxes;
    }

    /** The bounding box of all boxes (internal; throws when empty). */
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.m_82367_(o);
        return b;
    }

    /** The shape moved by the amounts (internal). */
    public VoxelShape move(double x, double y, double z) {
        List<AABB> out = new ArrayList<>();
        for (AABB b : boxes) out.add(b.move(x, y, z));
        return new VoxelShape(out);
    }

    /** First hit of the segment from a to b against this shape placed at pos, or null (internal). */
    public BlockHitResult clip(Vec3 a, Vec3 b, BlockPos pos) {
        Vec3 best = null;
        AABB bestBox = null;
        double bestD = Double.MAX_VALUE;
        for (AABB box : boxes) {
            AABB placed = box.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            var hit = placed.clip(a, b);
            if (hit.isPresent() && hit.get().m_82557_(a) < bestD) {
                best = hit.get();
                bestD = best.m_82557_(a);
                bestBox = placed;
            }
        }
        if (best == null) return null;
        boolean inside = bestBox.contains(a.f_82479_, a.f_82480_, a.f_82481_);
        return new BlockHitResult(best, faceOf(bestBox, best, a, b), pos, inside);
    }

    private static Direction faceOf(AABB box, Vec3 p, Vec3 a, Vec3 b) {
        double e = 1.0E-7;
        double dx = b.f_82479_ - a.f_82479_, dy = b.f_82480_ - a.f_82480_, dz = b.f_82481_ - a.f_82481_;
        if (Math.abs(p.f_82479_ - box.f_82288_) < e && dx > 0) return Direction.WEST;
        if (Math.abs(p.f_82479_ - box.f_82291_) < e && dx < 0) return Direction.EAST;
        if (Math.abs(p.f_82480_ - box.f_82289_) < e && dy > 0) return Direction.DOWN;
        if (Math.abs(p.f_82480_ - box.f_82292_) < e && dy < 0) return Direction.UP;
        if (Math.abs(p.f_82481_ - box.f_82290_) < e && dz > 0) return Direction.NORTH;
        if (Math.abs(p.f_82481_ - box.f_82293_) < e && dz < 0) return Direction.SOUTH;
        return Direction.m_122366_(-dx, -dy, -dz);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
