package com.lorvetia.block;

import com.lorvetia.item.WetRagItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;

/**
 * Street-level steam vent. Usually inert; when a player is nearby, it
 * primes (the whistle of venting steam), then erupts in a scalding blast
 * that throws players standing above it skyward. It returns to idle once
 * the eruption ends. A Wet Rag protects against the scald.
 *
 * stage: 0 idle · 1 priming (1.5s windup) · 2..8 erupting.
 */
public class VentBlock extends Block {

    /**
     * 0 is idle, 1 priming, 2 to 8 erupting; the range must reach 8 or the wrap in the scheduled
     * tick breaks.
     */
    public static final IntegerProperty STAGE = IntegerProperty.m_61631_("stage", 0, 8);

    public VentBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(f_49792_.m_61090_().m_61124_(STAGE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(STAGE);
    }

    // Only idle vents random-tick, to look for nearby players.
    @Override
    public boolean m_6724_(BlockState s) {
        return s.m_61143_(STAGE) == 0;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource r) {
        Player p = level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 14, false);
        if (p == null || p.m_5833_()) return;
        arm(level, pos, state);
    }

    /** Start the hiss-and-prime at this vent (no-op if already armed). */
    public static void arm(ServerLevel level, BlockPos pos, BlockState state) {
        if (!(state.m_60734_() instanceof VentBlock b)) return;
        // A vent that isn't idle is left alone, so arming mid-cycle never restarts the windup.
        if (state.m_61143_(STAGE) != 0) return;
        level.m_7731_(pos, state.m_61124_(STAGE, 1), 3);
        level.m_5594_(null, pos, SoundEvents.f_12031_,
            SoundSource.BLOCKS, 0.9f, 0.5f);
        // 30 ticks is the 1.5 s windup before the first blast.
        level.m_186460_(pos, b, 30);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource r) {
        int stage = state.m_61143_(STAGE);
        if (stage == 0) return;
        // Stages advance 1, 2, ... 8, then wrap to 0.
        int next = stage >= 8 ? 0 : stage + 1;
        // Since stage is at least 1 here, this holds for stages 1 to 7 only. Example: blasts at
        // 30, 35, ... 60 ticks after arming (seven in all), then idle at 65.
        if (stage >= 1 && next >= 2) {
            // The loud burst sounds only on the first blast, leaving priming.
            if (stage == 1) level.m_5594_(null, pos, SoundEvents.f_11937_,
                SoundSource.BLOCKS, 1.6f, 0.45f);
            scald(level, pos);
        }
        level.m_7731_(pos, state.m_61124_(STAGE, next), 3);
        // Reaching 0 stops rescheduling; random ticks then take over the idle vent.
        if (next != 0) level.m_186460_(pos, this, 5);
    }

    /** The eruption — steam column up, players above it scalded and flung up. */
    private static void scald(ServerLevel level, BlockPos pos) {
        level.m_8767_(ParticleTypes.f_123796_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 1.6, pos.m_123343_() + 0.5, 12, 0.18, 0.9, 0.18, 0.04);
        // A 1 by 1 column from 1 to 4 blocks above the vent.
        AABB box = new AABB(
            pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 4, pos.m_123343_() + 1);
        for (LivingEntity e : level.m_6443_(
                LivingEntity.class, box,
                t -> t instanceof Player pl && !pl.m_5833_() && !pl.m_7500_()
                        && !WetRagItem.protects(pl))) {
            // 3 damage per blast; a player above for all seven blasts takes 21.
            e.m_6469_(level.m_269111_().m_269047_(), 3f);
            // Fling upward.
            e.m_20256_(e.m_20184_().m_82542_(0.4, 0, 0.4).m_82520_(0, 0.45, 0));
            e.f_19864_ = true;
        }
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource r) {
        int stage = state.m_61143_(STAGE);
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 1.05, z = pos.m_123343_() + 0.5;
        if (stage == 0) {
            if (r.m_188503_(3) == 0) level.m_7106_(ParticleTypes.f_123777_,
                x + (r.m_188500_() - 0.5) * 0.6, y, z + (r.m_188500_() - 0.5) * 0.6,
                0, 0.03, 0);
        } else if (stage == 1) {
            // The prime: a thin, urgent hiss of steam and a rising whine of smoke.
            for (int i = 0; i < 3; i++) {
                level.m_7106_(ParticleTypes.f_123790_,
                    x + (r.m_188500_() - 0.5) * 0.8, y, z + (r.m_188500_() - 0.5) * 0.8,
                    0, 0.12, 0);
            }
            if (r.m_188503_(2) == 0) level.m_7106_(ParticleTypes.f_123762_,
                x, y, z, (r.m_188500_() - 0.5) * 0.05, 0.15, (r.m_188500_() - 0.5) * 0.05);
        } else {
            // All erupting stages, 2 to 8, draw the same six-particle column.
            for (int i = 0; i < 6; i++) {
                level.m_7106_(ParticleTypes.f_123796_,
                    x + (r.m_188500_() - 0.5) * 0.5, y, z + (r.m_188500_() - 0.5) * 0.5,
                    0, 0.35 + r.m_188500_() * 0.2, 0);
            }
        }
    }
}
