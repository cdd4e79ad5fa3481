// Stand-in for the host's class net.minecraft.world.level.BlockGetter: only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Read access to block states, block entities and fluids. */
public interface BlockGetter extends LevelHeightAccessor {

    BlockState m_8055_(BlockPos pos);

    BlockEntity m_7702_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    /** The first block a ray meets (ClipContext's shape kind decides the block's shape), or a miss. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        // The ClipContext fluid mode is never read, so in this stub water and lava never stop the
        // ray, unlike Minecraft, which also tests fluid shapes when the mode is SOURCE_ONLY or
        // ANY.
        Vec3 from = ctx.from(), to = ctx.to();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int ex = (int) Math.floor(to.f_82479_), ey = (int) Math.floor(to.f_82480_), ez = (int) Math.floor(to.f_82481_);
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tdx = dx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tdy = dy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tdz = dz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tx = dx == 0 ? Double.MAX_VALUE : tdx * (dx > 0 ? 1 - (from.f_82479_ - x) : from.f_82479_ - x);
        double ty = dy == 0 ? Double.MAX_VALUE : tdy * (dy > 0 ? 1 - (from.f_82480_ - y) : from.f_82480_ - y);
        double tz = dz == 0 ? Double.MAX_VALUE : tdz * (dz > 0 ? 1 - (from.f_82481_ - z) : from.f_82481_ - z);
        for (int guard = 0; guard < 4096; guard++) {
            BlockHitResult hit = clipBlock(this, ctx, new BlockPos(x, y, z), from, dx, dy, dz);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) {
                if (tx > 1) break;
                x += sx; tx += tdx;
            } else if (ty <= tz) {
                if (ty > 1) break;
                y += sy; ty += tdy;
            } else {
                if (tz > 1) break;
                z += sz; tz += tdz;
            }
        }
        Direction away = Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz) ? (dx > 0 ? Direction.WEST : Direction.EAST)
                : Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? Direction.DOWN : Direction.UP) : (dz > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.miss(to, away, new BlockPos(ex, ey, ez));
    }

    /**
     * The nearest hit of the ray (from + t * d, t in [0, 1]) on the block at pos, or null: on its collision
     * shape (COLLIDER), outline shape (OUTLINE) or visual shape (VISUAL, what blocks sight).
     */
    private static BlockHitResult clipBlock(BlockGetter level, ClipContext ctx, BlockPos pos, Vec3 from, double dx, double dy, double dz) {
        if (level.isOutsideBuildHeight(pos.m_123342_())) return null;
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return null;
        CollisionContext cc = ctx.entity() == null ? CollisionContext.empty() : CollisionContext.of(ctx.entity());
        VoxelShape shape = switch (ctx.block()) {
            case COLLIDER -> state.getCollisionShape(level, pos, cc);
            case OUTLINE -> state.getShape(level, pos, cc);
            case VISUAL -> state.getVisualShape(level, pos, cc);
        };
        double best = Double.MAX_VALUE;
        Direction bestFace = null;
        for (AABB b : shape.toAabbs()) {
            double[] lo = {b.f_82288_ + pos.m_123341_(), b.f_82289_ + pos.m_123342_(), b.f_82290_ + pos.m_123343_()};
            double[] hi = {b.f_82291_ + pos.m_123341_(), b.f_82292_ + pos.m_123342_(), b.f_82293_ + pos.m_123343_()};
            double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
            double[] d = {dx, dy, dz};
            double tmin = 0, tmax = 1;
            int axis = -1;
            boolean ok = true;
            for (int a = 0; a < 3 && ok; a++) {
                if (Math.abs(d[a]) < 1e-12) {
                    if (o[a] < lo[a] || o[a] > hi[a]) ok = false;
                    continue;
                }
                double t1 = (lo[a] - o[a]) / d[a], t2 = (hi[a] - o[a]) / d[a];
                if (t1 > t2) { double t = t1; t1 = t2; t2 = t; }
                if (t1 > tmin) { tmin = t1; axis = a; }
                if (t2 < tmax) tmax = t2;
                if (tmin > tmax) ok = false;
            }
            if (!ok || tmin >= best) continue;
            best = tmin;
            // When the ray starts inside a box, no entry axis is set and this stub reports the UP
            // face with a hit distance of 0. Minecraft instead reports the face opposite the
            // travel direction.
            bestFace = axis == 0 ? (dx > 0 ? Direction.WEST : Direction.EAST)
                    : axis == 1 ? (dy > 0 ? Direction.DOWN : Direction.UP)
                    : axis == 2 ? (dz > 0 ? Direction.NORTH : Direction.SOUTH) : Direction.UP;
        }
        if (bestFace == null) return null;
        Vec3 at = new Vec3(from.f_82479_ + dx * best, from.f_82480_ + dy * best, from.f_82481_ + dz * best);
        return new BlockHitResult(at, bestFace, pos, best == 0);
    }
}
