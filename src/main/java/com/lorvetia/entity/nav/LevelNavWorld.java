/*
 * Answers AStar's cell queries from a live level: a cell is blocked when outside the level's
 * height range, in the forbidden set, unloaded, or non-air whose m_60812_ shape fails m_83281_. It
 * supports standing only when loaded, non-air, and that shape's top lies at 1. Both queries reuse
 * one mutable position.
 */
package com.lorvetia.entity.nav;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Drives {@link AStar} from live Minecraft blocks. */
public final class LevelNavWorld implements AStar.World {
    private final Level level;
    /**
     * Held by reference, so the owner's later additions or clears apply to the same instance.
     */
    private final Set<Long> forbidden;
    private final BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

    public LevelNavWorld(Level level, Set<Long> forbidden) {
        this.level = level;
        this.forbidden = forbidden;
    }

    private BlockState state(int x, int y, int z) {
        mp.m_122178_(x, y, z);
        return level.m_46805_(mp) ? level.m_8055_(mp) : null;
    }

    @Override
    public boolean blocked(int x, int y, int z) {
        if (y < level.m_141937_() || y >= level.m_151558_()) return true;
        if (!forbidden.isEmpty() && forbidden.contains(BlockPos.m_121882_(x, y, z))) return true;
        BlockState s = state(x, y, z);
        if (s == null) return true; // unloaded space: plan around it
        if (s.m_60795_()) return false;
        mp.m_122178_(x, y, z);
        return !s.m_60812_(level, mp).m_83281_();
    }

    @Override
    public boolean support(int x, int y, int z) {
        BlockState s = state(x, y, z);
        if (s == null || s.m_60795_()) return false;
        mp.m_122178_(x, y, z);
        VoxelShape shape = s.m_60812_(level, mp);
        if (shape.m_83281_()) return false;
        double top = shape.m_83297_(Direction.Axis.Y);
        // The 0.001 tolerance rejects shapes topping below a full block, such as half-height ones.
        return top >= 0.999 && top <= 1.001;
    }
}
