// Stand-in for the host's class net.minecraft.world.level.block.TrapDoorBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    /** Open. */
    public static final BooleanProperty f_57514_ = BlockStateProperties.OPEN;
    /** Top or bottom of the block. */
    public static final EnumProperty<Half> f_57515_ = BlockStateProperties.HALF;

    private final boolean openByHand;

    public TrapDoorBlock(BlockBehaviour.Properties properties) {
        this(properties, true);
    }

    /** A trapdoor that hands may open or not (iron ones may not; internal). */
    public TrapDoorBlock(BlockBehaviour.Properties properties, boolean openByHand) {
        super(properties);
        this.openByHand = openByHand;
        m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_57514_, false).m_61124_(f_57515_, Half.BOTTOM));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft's trapdoor also registers powered and waterlogged, while this stub has only
        // facing, open and half.
        builder.m_61104_(f_54117_, f_57514_, f_57515_);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        if (!openByHand) return InteractionResult.PASS;
        boolean open = !state.m_61143_(f_57514_);
        level.m_7731_(pos, state.m_61124_(f_57514_, open), 2);
        // Every trapdoor here plays the wooden sound, while Minecraft takes the sound from the
        // trapdoor's block set type.
        level.m_5594_(player, pos, DoorBlock.sound("block.wooden_trapdoor." + (open ? "open" : "close")),
            net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 0.9f + level.f_46441_.m_188501_() * 0.1f);
        return level.f_46443_ ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        if (state.m_61143_(f_57514_)) return DoorBlock.thinAt(state.m_61143_(f_54117_).m_122424_());
        return DoorBlock.thinAt(state.m_61143_(f_57515_) == Half.TOP ? Direction.UP : Direction.DOWN);
    }
}
