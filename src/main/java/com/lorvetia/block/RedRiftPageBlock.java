/*
 * Runs a wall page that has a horizontal FACING and a PAGE number 1..5. When a server player uses
 * it inside the level that RedRiftTravel.isIn accepts, the page number goes to
 * RedRiftPages.collect; anywhere else the click is only consumed. FACING is set from the placement
 * context and picks the outline, while collision is always empty.
 */
package com.lorvetia.block;

import com.lorvetia.world.rift.RedRiftPages;
import com.lorvetia.world.rift.RedRiftTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Страница Красного разрыва (свойство page 1..5). Горизонтальная, ставится лицом к игроку. */
public class RedRiftPageBlock extends Block {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * This is the page number that m_6227_ passes to collect, and every state starts with 1.
     */
    public static final IntegerProperty PAGE = IntegerProperty.m_61631_("page", 1, 5);

    /**
     * Each shape is a 12-by-14 panel, 1.5 thick, lying against one face of the cell; a NORTH page
     * sits at z 14.4..15.9, on the side opposite its facing, and SOUTH, EAST and WEST mirror that.
     */
    private static final VoxelShape NORTH = Block.m_49796_(2, 1, 14.4, 14, 15, 15.9);
    private static final VoxelShape SOUTH = Block.m_49796_(2, 1, 0.1, 14, 15, 1.6);
    private static final VoxelShape EAST = Block.m_49796_(0.1, 1, 2, 1.6, 15, 14);
    private static final VoxelShape WEST = Block.m_49796_(14.4, 1, 2, 15.9, 15, 14);

    public RedRiftPageBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(PAGE, 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(FACING, PAGE);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // FACING comes from ctx.m_8125_() passed through m_122424_, which matches the class note
        // that the page ends up facing the placer.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // NORTH also serves as the default branch, and since FACING only holds horizontal values,
        // only NORTH reaches it.
        return switch (state.m_61143_(FACING)) { case SOUTH -> SOUTH; case EAST -> EAST; case WEST -> WEST; default -> NORTH; };
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The collision shape is empty, so players pass through the page while the outline from
        // m_5940_ still shows.
        return Shapes.m_83040_();
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // All three conditions must hold: a ServerPlayer, a ServerLevel, and RedRiftTravel.isIn
        // for that level; otherwise nothing is collected.
        if (player instanceof ServerPlayer sp && level instanceof ServerLevel sl && RedRiftTravel.isIn(sl)) {
            // Passes the state's PAGE value, always between 1 and 5, as the page being collected.
            RedRiftPages.collect(sp, sl, pos, state.m_61143_(PAGE));
        }
        return InteractionResult.CONSUME;
    }
}
