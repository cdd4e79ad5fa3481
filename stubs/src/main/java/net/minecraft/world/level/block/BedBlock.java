// Stand-in for the host's class net.minecraft.world.level.block.BedBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /** Head or foot. */
    public static final EnumProperty<BedPart> f_49440_ = BlockStateProperties.BED_PART;
    /** Someone sleeps in it (internal name). */
    public static final BooleanProperty OCCUPIED = BlockStateProperties.OCCUPIED;

    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_49440_, BedPart.FOOT).m_61124_(OCCUPIED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, f_49440_, OCCUPIED);
    }

    /** The stand-in keeps no data for beds. */
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Vanilla beds create a bed block entity holding their colour here; this stub returns
        // null, so no block entity is made for the bed.
        return null;
    }
}
