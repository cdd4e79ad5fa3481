/*
 * Makes a translucent wall that bleeds. When a player breaks it, the inherited break handling runs
 * first, and then the server sprays dust, plays a wet sound and raises a labyrinth alarm that
 * names the breaker. While the block is intact, its display ticks now and then drop a single drip.
 */
package com.lorvetia.block;

import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.LabyrinthAlarms;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * The flesh theme's wall: a translucent membrane that bleeds.
 *
 * <p>Breaking it sprays blood, makes a wet sound and raises a labyrinth alarm.
 */
public class FleshMembraneBlock extends HalfTransparentBlock {

    public FleshMembraneBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /**
     * This shared dust is dark red at scale 1.2 and is used for both the break spray and the drip.
     */
    private static final DustParticleOptions BLOOD =
        new DustParticleOptions(new Vector3f(0.5f, 0.02f, 0.04f), 1.2f);

    @Override
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state,
                        BlockEntity be, ItemStack tool) {
        // The inherited handling runs before the effects, so the normal break behaviour is kept.
        super.m_6240_(level, player, pos, state, be, tool);
        // Only the server level sends the 20 spray particles to clients, and a client-side call
        // skips the effects.
        if (level instanceof ServerLevel sl) {
            // A cut vein: blood sprays from the hole.
            sl.m_8767_(BLOOD, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                20, 0.4, 0.4, 0.4, 0.0);
            // The pitch comes out between 0.6 and 0.8.
            sl.m_5594_(null, pos, ModSounds.CHOIR_WET.get(), SoundSource.BLOCKS,
                0.9f, 0.6f + sl.f_46441_.m_188501_() * 0.2f);
            // The breaker is heard.
            LabyrinthAlarms.alarm(sl, pos.m_252807_(), 26.0f, player);
        }
    }

    /** Drips blood now and then while intact. */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // There is a 1 in 30 chance on each display tick.
        if (random.m_188503_(30) == 0) {
            // The drip starts at a random x and z inside the block at its bottom face and moves
            // downward at 0.05.
            level.m_7106_(BLOOD, pos.m_123341_() + random.m_188500_(), pos.m_123342_(),
                pos.m_123343_() + random.m_188500_(), 0.0, -0.05, 0.0);
        }
    }
}
