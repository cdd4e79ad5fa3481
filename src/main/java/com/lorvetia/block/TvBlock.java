/*
 * A facing-aware CRT television whose on/off flag lives in the block state. Placement sets only
 * the facing, and the collision box follows that facing. While on, each call of the client effect
 * hook may play a hum. A server-side right-click on a TV that is on switches it off and plays the
 * off sound. It also reports the position and player to RedRiftTvs, but only while a red-rift room
 * is active in that level. Nothing shown switches a TV back on, and new TVs start on.
 */
package com.lorvetia.block;

import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.rift.RedRiftTvs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Placeable CRT TV (directional, can be {@code on}). While on, it has a
 * low analog hum; right-click a powered TV to switch it off. Red-rift rooms
 * are notified through {@link RedRiftTvs} when a TV is switched off.
 *
 * On/off state is in the blockstate so it syncs and persists.
 */
public class TvBlock extends HorizontalDirectionalBlock {

    public static final BooleanProperty ON = BooleanProperty.m_61465_("on");

    private static final VoxelShape NORTH = Block.m_49796_(1, 0, 4, 15, 17, 15);
    private static final VoxelShape SOUTH = Block.m_49796_(1, 0, 1, 15, 17, 12);
    private static final VoxelShape EAST  = Block.m_49796_(1, 0, 1, 12, 17, 15);
    private static final VoxelShape WEST  = Block.m_49796_(4, 0, 1, 15, 17, 15);

    public TvBlock(BlockBehaviour.Properties props) {
        super(props);
        // Defaults are north-facing and on, so placed TVs begin humming.
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(ON, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(f_54117_, ON);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Only facing is derived from the placement context, and ON keeps its default of true.
        return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState s, BlockGetter w, BlockPos p, CollisionContext ctx) {
        // Each box is 14 pixels wide, 11 deep and 17 tall, one pixel above a full block, shifted
        // to one side by facing. Any other facing value falls back to NORTH.
        return switch (s.m_61143_(f_54117_)) {
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            default -> NORTH;
        };
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client reports success at once, and all state changes happen on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // A TV that is already off consumes the click and does nothing, so players cannot switch
        // it back on by hand.
        if (!state.m_61143_(ON)) return InteractionResult.CONSUME;
        // Both pattern matches must hold before anything changes; if either fails, the click is
        // still consumed with no effect.
        if (player instanceof ServerPlayer sp && level instanceof ServerLevel sl) {
            level.m_7731_(pos, state.m_61124_(ON, false), 3);
            level.m_5594_(null, pos, ModSounds.TV_OFF.get(), SoundSource.BLOCKS, 1f, 1f);
            // Notify the tower; anywhere else a TV is just a TV.
            if (RedRiftTvs.active(sl)) RedRiftTvs.turnedOff(sl, pos, sp);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Each call has a 1-in-60 chance to hum while on, at volume 0.45 and a pitch between 0.95
        // and 1.05.
        if (state.m_61143_(ON) && random.m_188503_(60) == 0) {
            level.m_245747_(pos,
                ModSounds.TV_HUM.get(), SoundSource.BLOCKS,
                0.45f, 0.95f + random.m_188501_() * 0.10f, false);
        }
    }
}
