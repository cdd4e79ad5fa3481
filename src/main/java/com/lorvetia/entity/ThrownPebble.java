/*
 * Defines the thrown slate pebble projectile. When its m_6532_ override receives a HitResult, it
 * first runs the superclass handling. Then, only if m_9236_() is a ServerLevel, it plays two
 * sounds and spawns block particles at its own coordinates, calls LabyrinthAlarms.alarm at its
 * position with 26.0F and no player, and finally calls m_146870_.
 */
package com.lorvetia.entity;

import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModItems;
import com.lorvetia.world.labyrinth.LabyrinthAlarms;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.HitResult;

/** The slate pebble, thrown: on impact it makes noise, raises an alarm, then is spent. */
public class ThrownPebble extends ThrowableItemProjectile {

    public ThrownPebble(EntityType<? extends ThrownPebble> type, Level level) {
        super(type, level);
    }

    /**
     * Uses the registered THROWN_PEBBLE type and passes owner on to the superclass; the other
     * constructor takes its entity type from the caller instead.
     */
    public ThrownPebble(Level level, LivingEntity owner) {
        super(ModEntities.THROWN_PEBBLE.get(), owner, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SLATE_PEBBLE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Any level that is not a ServerLevel stops here, after the superclass step, so the
        // sounds, particles and alarm run only on a ServerLevel.
        if (!(m_9236_() instanceof ServerLevel sl)) {
            return;
        }
        // impact sounds
        sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_144115_,
                SoundSource.PLAYERS, 2.2F, 0.7F + f_19796_.m_188501_() * 0.3F);
        // This second sound has a fixed pitch of 0.6. The first sound's pitch varies with
        // f_19796_: a random float of 0.5 gives 0.7 + 0.15 = 0.85.
        sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12445_,
                SoundSource.PLAYERS, 1.6F, 0.6F);
        sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152559_.m_49966_()),
                m_20185_(), m_20186_(), m_20189_(), 8, 0.1, 0.1, 0.1, 0.05);
        // creatures within range hear the impact
        LabyrinthAlarms.alarm(sl, m_20182_(), 26.0F, null);
        // Every call above reads the pebble's own coordinates, so this call comes last.
        m_146870_();
    }
}
