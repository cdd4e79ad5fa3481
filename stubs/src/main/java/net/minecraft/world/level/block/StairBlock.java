// Stand-in for the host's class net.minecraft.world.level.block.StairBlock: only what the mod uses.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StairBlock extends Block {
    /** Facing (the side the stairs climb toward). */
    public static final DirectionProperty f_56841_ = HorizontalDirectionalBlock.f_54117_;
    /** Upside down or not. */
    public static final EnumProperty<Half> f_56842_ = BlockStateProperties.HALF;

    /** Forge's form: the base block's state comes from a supplier. */
    public StairBlock(Supplier<BlockState> base, BlockBehaviour.Properties properties) {
        // The base supplier goes unused here, while Minecraft's stairs keep the base block and
        // pass some behaviour on to it.
        super(properties);
        m_49959_(m_49966_().m_61124_(f_56841_, Direction.NORTH).m_61124_(f_56842_, Half.BOTTOM));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft also registers shape and waterlogged, so this stub never has inner or outer
        // corner stairs.
        builder.m_61104_(f_56841_, f_56842_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        boolean top = state.m_61143_(f_56842_) == Half.TOP;
        VoxelShape slab = top ? Shapes.m_83048_(0, 0.5, 0, 1, 1, 1) : Shapes.m_83048_(0, 0, 0, 1, 0.5, 1);
        double y0 = top ? 0 : 0.5, y1 = top ? 0.5 : 1;
        VoxelShape step = switch (state.m_61143_(f_56841_)) {
            case NORTH -> Shapes.m_83048_(0, y0, 0, 1, y1, 0.5);
            case SOUTH -> Shapes.m_83048_(0, y0, 0.5, 1, y1, 1);
            case WEST -> Shapes.m_83048_(0, y0, 0, 0.5, y1, 1);
            default -> Shapes.m_83048_(0.5, y0, 0, 1, y1, 1);
        };
        return Shapes.or(slab, step);
    }
}
