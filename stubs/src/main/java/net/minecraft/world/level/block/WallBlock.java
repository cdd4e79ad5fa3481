// Stand-in for the host's class net.minecraft.world.level.block.WallBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallBlock extends Block {
    /** A post in the middle. */
    public static final BooleanProperty f_57949_ = BlockStateProperties.UP;
    /** East side. */
    public static final EnumProperty<WallSide> f_57950_ = BlockStateProperties.EAST_WALL;
    /** North side. */
    public static final EnumProperty<WallSide> f_57951_ = BlockStateProperties.NORTH_WALL;
    /** South side. */
    public static final EnumProperty<WallSide> f_57952_ = BlockStateProperties.SOUTH_WALL;
    /** West side. */
    public static final EnumProperty<WallSide> f_57953_ = BlockStateProperties.WEST_WALL;

    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_57949_, true).m_61124_(f_57950_, WallSide.NONE).m_61124_(f_57951_, WallSide.NONE)
            .m_61124_(f_57952_, WallSide.NONE).m_61124_(f_57953_, WallSide.NONE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft's wall also registers waterlogged, and this stub does not.
        builder.m_61104_(f_57949_, f_57950_, f_57951_, f_57952_, f_57953_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        VoxelShape s = state.m_61143_(f_57949_) ? Shapes.m_83048_(0.25, 0, 0.25, 0.75, 1, 0.75) : Shapes.m_83040_();
        double lo = 0.3125, hi = 0.6875;
        // Here low and tall sides both reach 0.875 high, while in Minecraft a tall side rises to
        // the full block height.
        if (state.m_61143_(f_57951_) != WallSide.NONE) s = Shapes.or(s, Shapes.m_83048_(lo, 0, 0, hi, 0.875, 0.5));
        if (state.m_61143_(f_57952_) != WallSide.NONE) s = Shapes.or(s, Shapes.m_83048_(lo, 0, 0.5, hi, 0.875, 1));
        if (state.m_61143_(f_57953_) != WallSide.NONE) s = Shapes.or(s, Shapes.m_83048_(0, 0, lo, 0.5, 0.875, hi));
        if (state.m_61143_(f_57950_) != WallSide.NONE) s = Shapes.or(s, Shapes.m_83048_(0.5, 0, lo, 1, 0.875, hi));
        return s;
    }
}
