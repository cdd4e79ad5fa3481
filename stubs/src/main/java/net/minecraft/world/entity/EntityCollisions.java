// Stand-in for the host's entity collision code (plain helper of Entity.m_6478_): only what the mod uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Plain axis-by-axis collision of a moving box against the block collision shapes of a level. */
final class EntityCollisions {
    private EntityCollisions() {}

    /** The solid boxes (world coordinates) of the blocks the box can touch while moving by d. */
    static List<AABB> boxes(Level level, AABB b, double dx, double dy, double dz) {
        List<AABB> out = new ArrayList<>();
        int x0 = (int) Math.floor(Math.min(b.f_82288_, b.f_82288_ + dx)) - 1;
        int y0 = (int) Math.floor(Math.min(b.f_82289_, b.f_82289_ + dy)) - 1;
        int z0 = (int) Math.floor(Math.min(b.f_82290_, b.f_82290_ + dz)) - 1;
        int x1 = (int) Math.floor(Math.max(b.f_82291_, b.f_82291_ + dx)) + 1;
        int y1 = (int) Math.floor(Math.max(b.f_82292_, b.f_82292_ + dy)) + 1;
        int z1 = (int) Math.floor(Math.max(b.f_82293_, b.f_82293_ + dz)) + 1;
        if ((long) (x1 - x0) * (y1 - y0) * (z1 - z0) > 4096) return out;
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState st = level.m_8055_(pos);
                    VoxelShape shape = st == null ? null : st.m_60812_(level, pos);
                    if (shape == null || shape.m_83281_()) continue;
                    for (AABB a : shape.toAabbs()) out.add(a.move(x, y, z));
                }
        return out;
    }

    /** How far the box may move along axis (0 x, 1 y, 2 z) by d before it hits a solid box. */
    static double clip(List<AABB> solids, AABB b, int axis, double d) {
        if (d == 0) return 0;
        for (AABB s : solids) {
            if (axis != 0 && (s.f_82291_ <= b.f_82288_ || s.f_82288_ >= b.f_82291_)) continue;
            if (axis != 1 && (s.f_82292_ <= b.f_82289_ || s.f_82289_ >= b.f_82292_)) continue;
            if (axis != 2 && (s.f_82293_ <= b.f_82290_ || s.f_82290_ >= b.f_82293_)) continue;
            double lo = axis == 0 ? b.f_82288_ : axis == 1 ? b.f_82289_ : b.f_82290_;
            double hi = axis == 0 ? b.f_82291_ : axis == 1 ? b.f_82292_ : b.f_82293_;
            double slo = axis == 0 ? s.f_82288_ : axis == 1 ? s.f_82289_ : s.f_82290_;
            double shi = axis == 0 ? s.f_82291_ : axis == 1 ? s.f_82292_ : s.f_82293_;
            if (d > 0 && slo >= hi - 1e-7) d = Math.min(d, slo - hi);
            else if (d < 0 && shi <= lo + 1e-7) d = Math.max(d, shi - lo);
        }
        return Math.abs(d) < 1e-7 ? 0 : d;
    }

    static AABB move(AABB b, double x, double y, double z) {
        return b.move(x, y, z);
    }
}
