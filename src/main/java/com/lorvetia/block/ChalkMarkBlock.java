/*
 * Draws a thin, walk-through chalk mark against a wall, with a block state that holds a horizontal
 * facing and a MARK variant from 0 to 3. The facing picks one of four slabs pressed against the
 * side of the cell where the wall stands, and the direction opposite the facing also locates that
 * wall. Whenever the neighbour on the wall side changes, the mark checks its support again and
 * turns into air if the wall can no longer hold it. Using the mark on the server moves MARK to the
 * next symbol and plays a sound.
 */
package com.lorvetia.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A chalk mark on a wall: a circle, a left or right marker, or a cross.
 *
 * <p>One texture, four variants as a block-state property. Break the wall
 * and the chalk goes with it.
 */
public class ChalkMarkBlock extends HorizontalDirectionalBlock {

    /**
     * The 0 to 3 range matches the four symbol constants below, and the use handler wraps with %
     * 4, so a fifth symbol needs both this upper bound and that modulus raised.
     */
    public static final IntegerProperty MARK = IntegerProperty.m_61631_("mark", 0, 3);

    public static final int CIRCLE = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int CROSS = 3;

    /**
     * Each slab is 14 by 14 pixels, inset 1 pixel from the edges and 0.8 pixels deep, on the wall
     * side. For example, facing NORTH puts the wall to the south, so the slab spans z 15.2 to 16.
     */
    private static final VoxelShape NORTH = Block.m_49796_(1, 1, 15.2, 15, 15, 16);
    private static final VoxelShape SOUTH = Block.m_49796_(1, 1, 0, 15, 15, 0.8);
    private static final VoxelShape WEST = Block.m_49796_(15.2, 1, 1, 16, 15, 15);
    private static final VoxelShape EAST = Block.m_49796_(0, 1, 1, 0.8, 15, 15);

    public ChalkMarkBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(f_49792_.m_61090_()
            .m_61124_(f_54117_, Direction.NORTH)
            .m_61124_(MARK, CIRCLE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, MARK);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // NORTH falls to the default branch.
        return switch (state.m_61143_(f_54117_)) {
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case EAST -> EAST;
            default -> NORTH;
        };
    }

    /** No collision: the chalk can be walked through. */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.m_83040_();
    }

    /** The wall this chalk is drawn on, behind it. */
    public static BlockPos wallOf(BlockPos pos, BlockState state) {
        // This is the same opposite-of-facing step as the support check below, so the two must
        // stay in step.
        return pos.m_121945_(state.m_61143_(f_54117_).m_122424_());
    }

    /** Chalk on air does not exist. */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(f_54117_);
        BlockPos wall = pos.m_121945_(facing.m_122424_());
        // The wall is asked whether its face pointing back toward the chalk, which is the facing
        // direction, can hold the mark.
        return level.m_8055_(wall).m_60783_(level, wall, facing);
    }

    /**
     * Only a change on the wall side triggers the support check, and other neighbours leave the
     * state unchanged.
     */
    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState other, LevelAccessor level,
                              BlockPos pos, BlockPos otherPos) {
        // The wall went away — so does the chalk.
        return dir == state.m_61143_(f_54117_).m_122424_() && !m_7898_(state, level, pos)
            ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Using the mark cycles it to the next symbol. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Only the server changes the state, and flag 3 sends the change to clients. For example,
        // CROSS (3) + 1 = 4, and 4 % 4 = 0 wraps it to CIRCLE.
        if (!level.f_46443_) {
            level.m_7731_(pos, state.m_61124_(MARK, (state.m_61143_(MARK) + 1) % 4), 3);
            level.m_5594_(null, pos, SoundEvents.f_144094_, SoundSource.BLOCKS, 0.5f, 1.6f);
        }
        // The same call runs on both sides, and the result is chosen from the client flag.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
