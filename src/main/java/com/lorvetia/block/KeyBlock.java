/*
 * Runs a key that works only when the level's Theme number equals this block's labyrinth field;
 * elsewhere, or outside any labyrinth, it just shows a dormant message. On a valid use by a server
 * player it first checks a per-player timestamp, then plays a sound, applies an effect and sends a
 * screen-effect packet. It then schedules three memory chat lines through ServerTasks and finally
 * calls LabyrinthTravel.advance. The particles drawn by m_214162_ do not depend on the block
 * state.
 */
package com.lorvetia.block;

import com.lorvetia.horror.ServerTasks;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.LabyrinthTravel;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Ключ лабиринта: в лабиринте со своим номером показывает воспоминание
 * и переносит игрока дальше, в остальных местах спит.
 */
public class KeyBlock extends Block {

    /**
     * A column inset on the horizontal axes, spanning 2..14 there and 0..15 vertically, in the
     * units that m_49796_ takes.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(2, 0, 2, 14, 15, 14);

    /**
     * This value is compared against Theme.number on use, so only the matching labyrinth wakes
     * this key.
     */
    private final int labyrinth;
    /**
     * This string forms the middle segment of the memory translation keys built in m_6227_.
     */
    private final String memory;
    /**
     * This is the particle that m_214162_ uses for the ring drifting inward.
     */
    private final ParticleOptions particle;

    public KeyBlock(BlockBehaviour.Properties props, int labyrinth, String memory, ParticleOptions particle) {
        super(props);
        this.labyrinth = labyrinth;
        this.memory = memory;
        this.particle = particle;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Returns SUCCESS when f_46443_ is set, because everything after this line needs a
        // ServerPlayer.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Any other player type gets the click consumed with no effect.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.CONSUME;

        Theme t = Theme.of(level);
        // A null Theme and a number mismatch take the same path and show the same dormant message.
        if (t == null || t.number != this.labyrinth) {
            sp.m_5661_(Component.m_237115_("message.lorvetia.key.dormant")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return InteractionResult.CONSUME;
        }
        // антиспам: не чаще раза в 5 сек на игрока
        long now = level.m_46467_();
        // The timestamp is stored in the player's persistent data under one fixed key, so the
        // 100-tick window is shared by every KeyBlock and not kept per block.
        long last = sp.getPersistentData().m_128454_("swKeyUse");
        if (now - last < 100) return InteractionResult.CONSUME;
        // The timestamp is written before any effect starts, so clicks during the 75-tick sequence
        // are rejected instead of scheduling a second advance.
        sp.getPersistentData().m_128356_("swKeyUse", now);

        // активация
        level.m_5594_(null, pos, ModSounds.KEY_ACTIVATE.get(), SoundSource.BLOCKS, 2.0F, 0.8F);
        // Applies an 80-tick effect at amplifier 5 with both flags false; it lasts past the
        // 75-tick delay before advance.
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 5, false, false));
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.RIFT_WARP, 70));
        for (int i = 1; i <= 3; i++) {
            // Copies i into a new variable because the lambda needs an effectively final value;
            // this yields keys key.lorvetia.<memory>.memory.1 through .3.
            final int line = i;
            // Line i is sent i*18 ticks from now, which is at 18, 36 and 54, all before the
            // advance at 75.
            ServerTasks.schedule(sp.f_8924_, i * 18, () ->
                    sp.m_213846_(Component.m_237115_("key.lorvetia." + memory + ".memory." + line)
                            .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC)));
        }
        // t is the Theme read at click time, and advance receives that same value after the 75
        // ticks.
        ServerTasks.schedule(sp.f_8924_, 75, () ->
                LabyrinthTravel.advance(sp, t));
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // частицы вокруг, стягивающиеся к центру
        for (int i = 0; i < 2; i++) {
            // ang is spread over a full turn, so the spawn points surround the block on all sides.
            double ang = random.m_188500_() * Math.PI * 2;
            // r falls in [0.6, 1.2), and the velocity (-cos, -sin)*0.03 points back at the block
            // centre, so the particles drift inward.
            double r = 0.6 + random.m_188500_() * 0.6;
            level.m_7106_(particle,
                    pos.m_123341_() + 0.5 + Math.cos(ang) * r, pos.m_123342_() + 0.2 + random.m_188500_() * 1.4,
                    pos.m_123343_() + 0.5 + Math.sin(ang) * r, -Math.cos(ang) * 0.03, 0.01, -Math.sin(ang) * 0.03);
        }
        // вертикальный «луч»
        for (int i = 0; i < 2; i++) {
            // Spawns two particles 1.0 to 1.5 above the base, within ±0.15 of centre, rising at
            // 0.08 to 0.13.
            level.m_7106_(ParticleTypes.f_123810_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.3,
                    pos.m_123342_() + 1.0 + random.m_188500_() * 0.5,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.3,
                    0, 0.08 + random.m_188500_() * 0.05, 0);
        }
        // About one call in 25 plays the pulse sound.
        if (random.m_188503_(25) == 0) {
            level.m_245747_(pos, ModSounds.KEY_PULSE.get(), SoundSource.BLOCKS, 1.6F, 0.8F, false);
        }
    }
}
