/*
 * A bell that must hang under a block with a sturdy bottom face, and that is replaced once that
 * support fails. A server-side right-click on a bell that is not swinging calls ring, marks it
 * SWINGING and schedules a tick 600 ticks later. That tick clears SWINGING, which is the only
 * shown way back to ringable. Clicks during the cooldown only show a dark gray italic message to
 * the player. ring is public and static, so other code can sound the bell without touching its
 * state.
 */
package com.lorvetia.block;

import com.lorvetia.horror.ServerTasks;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.NoiseEvents;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Vigil Bell — hangs beneath a sturdy block. Right-click rings it: a deep
 * bell-note repeated three times, each emitting a wide noise event via
 * {@link NoiseEvents}. Cooldown prevents spam.
 */
public class VigilBellBlock extends Block {

    public static final BooleanProperty SWINGING = BooleanProperty.m_61465_("swinging");

    private static final VoxelShape SHAPE = Block.m_49796_(4, 2, 4, 12, 16, 12);

    public VigilBellBlock(BlockBehaviour.Properties props) {
        super(props);
        // Bells start not swinging, so a newly placed bell can be rung at once.
        m_49959_(f_49792_.m_61090_().m_61124_(SWINGING, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(SWINGING); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter w, BlockPos p, CollisionContext ctx) { return SHAPE; }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Support comes from above: the block over the bell must present a sturdy downward face.
        return level.m_8055_(pos.m_7494_()).m_60783_(level, pos.m_7494_(), Direction.DOWN);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState,
                              LevelAccessor level, BlockPos pos, BlockPos facingPos) {
        // Only a change above can break support, and then the bell becomes the default state of
        // Blocks.f_50016_.
        if (facing == Direction.UP && !m_7898_(state, level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return state;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (state.m_61143_(SWINGING)) {
            player.m_5661_(Component.m_237115_("message.lorvetia.bell.swinging")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
            return InteractionResult.CONSUME;
        }
        // This cast relies on the client branch having already returned above.
        ServerLevel sl = (ServerLevel) level;
        ring(sl, pos);
        // SWINGING plus the 600-tick scheduled tick form the cooldown. The three notes finish
        // within 60 ticks, well inside it.
        level.m_7731_(pos, state.m_61124_(SWINGING, true), 3);
        level.m_186460_(pos, this, 600); // 30s cooldown before re-swing.
        return InteractionResult.CONSUME;
    }

    public static void ring(ServerLevel level, BlockPos pos) {
        // Three low bell notes 30 ticks apart, each with a wide NoiseEvents
        // emit.
        for (int i = 0; i < 3; i++) {
            // Delays are 0, 30 and 60 ticks. Each task plays the bell at volume 4 with pitch 0.55
            // to 0.60 and emits a noise event of 64 at pos.m_252807_().
            final int delay = i * 30;
            ServerTasks.schedule(level.m_7654_(), delay, () -> {
                level.m_5594_(null, pos, ModSounds.BELL.get(), SoundSource.BLOCKS,
                    4f, 0.55f + level.f_46441_.m_188501_() * 0.05f);
                NoiseEvents.emit(level, pos.m_252807_(), 64f);
            });
        }
    }

    @Override
    public void m_213897_(BlockState s, ServerLevel level, BlockPos pos, RandomSource r) {
        // Writes only when still swinging, so a stray tick leaves an idle bell untouched.
        if (s.m_61143_(SWINGING)) level.m_7731_(pos, s.m_61124_(SWINGING, false), 3);
    }
}
