package com.lorvetia.block;

import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.Theme;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * An eye set in the flesh: in the flesh theme it opens when a player comes
 * within 12 blocks, and shuts again on its own after a while.
 *
 * <p>Hitting or using an open eye shuts it, and it then stays shut for
 * {@link #SHUT_TICKS}. A sewn eye never opens.
 */
public class FleshEyeBlock extends WatchingStoneBlock {

    /** The eye is open. */
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    /** A sewn eye never opens. */
    public static final BooleanProperty SEWN = BooleanProperty.m_61465_("sewn");

    /** How long an eye shut by a player stays shut, in ticks. */
    public static final int SHUT_TICKS = 1200;

    public FleshEyeBlock(BlockBehaviour.Properties props) {
        super(props);
        // Builds on the parent's default state, so the parent's properties keep their defaults.
        m_49959_(m_49966_().m_61124_(OPEN, false).m_61124_(SEWN, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties must be registered first. Otherwise the parent's default state
        // would refer to missing properties.
        super.m_7926_(builder);
        builder.m_61104_(OPEN, SEWN);
    }

    /** Only closed, unsewn eyes need random ticks. */
    @Override
    public boolean m_6724_(BlockState state) {
        // Open eyes need no random tick: they close through the scheduled tick.
        return !state.m_61143_(OPEN) && !state.m_61143_(SEWN);
    }

    /** The eye opens only for a player close enough to stare back. */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (Theme.of(level) != Theme.FLESH || state.m_61143_(OPEN) || state.m_61143_(SEWN)) return;
        Player p = level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
            12.0, false);
        if (p == null || p.m_5833_()) return;
        // A player's shut outranks proximity until SHUT_TICKS have passed.
        if (level.m_46467_() < shutUntil(level, pos)) return;   // still shut by a player
        level.m_7731_(pos, state.m_61124_(OPEN, true), 3);
        level.m_5594_(null, pos, ModSounds.CHOIR_WET.get(), SoundSource.BLOCKS, 0.5f, 1.4f);
        // Closes again in ~10-20 s.
        level.m_186460_(pos, this, 200 + random.m_188503_(200));
    }

    /** The eye shuts on its own. */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The self-close records no shut time, so the next random tick may reopen the eye.
        if (state.m_61143_(OPEN)) level.m_7731_(pos, state.m_61124_(OPEN, false), 3);
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        // shut ignores client calls and eyes already closed.
        shut(level, pos, state);   // hitting an open eye shuts it
    }

    /** Using an open eye shuts it. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (!state.m_61143_(OPEN)) return InteractionResult.PASS;
        shut(level, pos, state);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    private static void shut(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_ || !state.m_61143_(OPEN) || !(level instanceof ServerLevel sl)) return;
        level.m_7731_(pos, state.m_61124_(OPEN, false), 3);
        level.m_5594_(null, pos, ModSounds.CHOIR_WET.get(), SoundSource.BLOCKS, 0.8f, 0.5f);
        // Same key formula as shutUntil; the two must change together. The timer is in memory
        // only, so a restart forgets it.
        SHUT.put(pos.m_121878_() ^ sl.m_46472_().m_135782_().hashCode(),
            sl.m_46467_() + SHUT_TICKS);
    }

    /** In-memory shut-until times, keyed by position and dimension; not saved. */
    private static final Map<Long, Long> SHUT =
        new ConcurrentHashMap<>();

    private static long shutUntil(ServerLevel level, BlockPos pos) {
        Long t = SHUT.get(pos.m_121878_() ^ level.m_46472_().m_135782_().hashCode());
        // No entry gives 0, which never blocks opening.
        if (t == null) return 0L;
        // Expired entries are removed on read. The old time is still returned, but it is already
        // below now, so it does not block.
        if (t < level.m_46467_()) SHUT.remove(pos.m_121878_() ^ level.m_46472_().m_135782_().hashCode());
        return t;
    }
}
