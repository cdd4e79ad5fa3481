package com.lorvetia.block;

import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.NoiseEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A floor that creaks when walked on, and makes a noise that the labyrinth
 * can hear.
 */
public class CreakingPlanksBlock extends Block {

    public CreakingPlanksBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        // The creak limit lives in each player's persistent data, so two players on one plank are
        // limited separately.
        if (level.f_46443_) return;                       // server side only
        if (!(entity instanceof Player p)) return;
        if (p.m_6047_() || p.m_5833_()) return;            // sneaking and spectators stay quiet
        // Only when actually moving horizontally.
        if (p.m_20184_().m_165925_() < 1.0E-3) return;
        // At most one creak every 9 ticks per player.
        long now = level.m_46467_();
        CompoundTag tag = p.getPersistentData();
        // If the stored time is ahead of now, the difference is negative and the plank stays
        // silent until 9 ticks past it.
        if (now - tag.m_128454_("swCreak") < 9L) return;
        tag.m_128356_("swCreak", now);
        float pitch = 0.45f + level.f_46441_.m_188501_() * 0.25f;     // low, each creak its own pitch
        level.m_5594_(null, pos, ModSounds.HANGED_CREAK.get(), SoundSource.BLOCKS,
            p.m_20142_() ? 1.3f : 0.9f, pitch);
        // Sprinting is louder than walking.
        NoiseEvents.emit(level, pos.m_252807_(), p.m_20142_() ? 30f : 20f);
    }
}
