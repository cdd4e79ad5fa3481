package com.lorvetia.block;

import com.lorvetia.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Salt Line — a thin layer of salt that mobs will not path over: the
 * path-finder treats salted positions as blocked.
 *
 * Salt does not last: each line removes itself after a scheduled delay,
 * and lines laid on flesh or sinew go twice as fast.
 */
public class SaltLineBlock extends Block {

    /**
     * Spans the whole 16 by 16 footprint but only 1 unit of height, matching the thin layer the
     * class describes.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 1, 16);
    /**
     * In ticks; at 20 ticks a second, 2400 is the two minutes noted, and salt on flesh or sinew
     * gets 1200.
     */
    public static final int LIFETIME = 2400; // 2 min base

    public SaltLineBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter w, BlockPos p, CollisionContext ctx) {
        return SHAPE;
    }
    @Override public VoxelShape m_5939_(BlockState s, BlockGetter w, BlockPos p, CollisionContext ctx) {
        return Shapes.m_83040_();
    }

    // Mobs treat salt as blocked so it is never pathed over.
    @Nullable
    @Override
    public BlockPathTypes getBlockPathType(BlockState state, BlockGetter world, BlockPos pos, @Nullable Mob mob) {
        // Returned for every mob, including when mob is null, so no mob type is exempt.
        return BlockPathTypes.BLOCKED;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Salt needs a sturdy top face below it.
        return level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState,
                              LevelAccessor level, BlockPos pos, BlockPos facingPos) {
        // Only a change below can remove the support that m_7898_ checks, so other neighbour
        // updates leave the state as it is.
        if (facing == Direction.DOWN && !m_7898_(state, level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return state;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        // Skipped when oldState is already this block, so a salt line replaced by another salt
        // line never schedules a second decay.
        if (!level.f_46443_ && !oldState.m_60713_(this)) {
            // Schedule natural decay. Salt laid on flesh or sinew decays
            // twice as fast.
            boolean nearFlesh = level.m_8055_(pos.m_7495_()).m_60713_(ModBlocks.FLESH.get())
                || level.m_8055_(pos.m_7495_()).m_60713_(ModBlocks.SINEW.get());
            // Only the block directly below counts. Example: on sinew, 2400 / 2 = 1200 before the
            // random extra.
            int life = nearFlesh ? LIFETIME / 2 : LIFETIME;
            // The extra drawn with bound 400 spreads lines laid together over different removal
            // ticks.
            level.m_186460_(pos, this, life + level.f_46441_.m_188503_(400));
        }
    }

    @Override
    public void m_213897_(BlockState s, ServerLevel level, BlockPos pos, RandomSource r) {
        // Decayed: remove the block and leave a puff of particles.
        level.m_7471_(pos, false);
        // Six particles at the block centre, 0.1 above the floor.
        level.m_8767_(ParticleTypes.f_123790_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5, 6, 0.3, 0.02, 0.3, 0.01);
    }

    @Override
    public void m_214162_(BlockState s, Level level, BlockPos pos, RandomSource r) {
        // Occasional sparkle while it lasts.
        if (r.m_188503_(6) == 0) {
            level.m_7106_(ParticleTypes.f_123790_,
                pos.m_123341_() + r.m_188500_(), pos.m_123342_() + 0.10, pos.m_123343_() + r.m_188500_(),
                0, 0.01, 0);
        }
    }
}
