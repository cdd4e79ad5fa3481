// Stand-in for the host's class net.minecraft.world.level.block.CrossCollisionBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A post that joins its four neighbours (the stand-in writes the joins as given); the post is 2 x half wide. */
public class CrossCollisionBlock extends Block {
    private final double half;

    /** Joined north. */
    public static final BooleanProperty f_52309_ = BlockStateProperties.NORTH;
    /** Joined east. */
    public static final BooleanProperty f_52310_ = BlockStateProperties.EAST;
    /** Joined south. */
    public static final BooleanProperty f_52311_ = BlockStateProperties.SOUTH;
    /** Joined west. */
    public static final BooleanProperty f_52312_ = BlockStateProperties.WEST;

    protected CrossCollisionBlock(BlockBehaviour.Properties properties, double half) {
        super(properties);
        this.half = half;
        m_49959_(m_49966_().m_61124_(f_52309_, false).m_61124_(f_52310_, false).m_61124_(f_52311_, false)
            .m_61124_(f_52312_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The game's version of this class also registers a waterlogged property, which this stub
        // leaves out.
        builder.m_61104_(f_52309_, f_52310_, f_52311_, f_52312_);
    }

    /**
     * This stub builds the shape from the join flags and one half-width on each call, with arms as
     * wide as the post; the game's class takes separate post and arm widths and heights and builds
     * its shapes ahead of time.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        double lo = 0.5 - half, hi = 1 - lo;
        VoxelShape s = Shapes.m_83048_(lo, 0, lo, hi, 1, hi);
        if (state.m_61143_(f_52309_)) s = Shapes.or(s, Shapes.m_83048_(lo, 0, 0, hi, 1, lo));
        if (state.m_61143_(f_52311_)) s = Shapes.or(s, Shapes.m_83048_(lo, 0, hi, hi, 1, 1));
        if (state.m_61143_(f_52312_)) s = Shapes.or(s, Shapes.m_83048_(0, 0, lo, lo, 1, hi));
        if (state.m_61143_(f_52310_)) s = Shapes.or(s, Shapes.m_83048_(hi, 0, lo, 1, 1, hi));
        return s;
    }
}
