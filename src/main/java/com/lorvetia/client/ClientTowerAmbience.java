/*
 * Plays ambient sounds and drifting particles for the client while the player is in the
 * RedRiftTravel.DIM2 dimension. tick counts a cooldown down and calls pick, which avoids the last
 * two indices. play then records the choice and places the sound on a ring around the player.
 * Leaving the dimension clamps the cooldown so that re-entry starts quietly.
 */
package com.lorvetia.client;

import com.lorvetia.entity.rift.EditorEntity;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.rift.RedRiftTravel;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.RegistryObject;

/**
 * Ambient sounds in the second rift dimension: one of nine sounds every
 * 14-32 s, never repeating either of the last two picks.
 */
public final class ClientTowerAmbience {
    private static final List<RegistryObject<SoundEvent>> SOUNDS = List.of(
            ModSounds.TOWER_BUZZ, ModSounds.TOWER_DRIP, ModSounds.TOWER_CREAK,
            ModSounds.TOWER_DOOR, ModSounds.TOWER_VENT, ModSounds.TOWER_DRAWER,
            ModSounds.TOWER_MACHINE, ModSounds.TOWER_STEPS, ModSounds.TOWER_STATIC);
    private static final RandomSource RNG =
            RandomSource.m_216327_();

    /**
     * The first sound is delayed by at least 200 ticks.
     */
    private static int cooldown = 200;
    /**
     * last and beforeLast start at -1, so the first picks exclude nothing.
     */
    private static int last = -1;
    private static int beforeLast = -1;
    private static int tick;

    /** The last picked sound index. */
    public static int lastIndex() { return last; }

    private ClientTowerAmbience() {}

    static void tick(Minecraft mc) {
        if (mc.f_91073_ == null || mc.f_91074_ == null
                || mc.f_91073_.m_46472_() != RedRiftTravel.DIM2) {
            // Raises the cooldown to at least 160 ticks, so a sound never plays right after
            // entering.
            cooldown = Math.max(cooldown, 160);
            return;
        }
        // Drifting particles around the player.
        if (++tick % 6 == 0) {
            // Particles spawn within a 14-block square centred on the player, 1 to 5 blocks above
            // its feet.
            double px = mc.f_91074_.m_20185_() + (RNG.m_188500_() - 0.5) * 14;
            double py = mc.f_91074_.m_20186_() + 1 + RNG.m_188500_() * 4;
            double pz = mc.f_91074_.m_20189_() + (RNG.m_188500_() - 0.5) * 14;
            mc.f_91073_.m_7106_(ParticleTypes.f_123790_,
                    px, py, pz, 0, -0.012, 0);
        }
        if (--cooldown > 0) return;
        // 14-32 s random gap; retry sooner while an overlay or a nearby editor is active.
        cooldown = 20 * (14 + RNG.m_188503_(19));
        boolean speaking = HorrorOverlay.active() || !mc.f_91073_.m_45976_(
                EditorEntity.class,
                mc.f_91074_.m_20191_().m_82400_(26)).isEmpty();
        // This overrides the random gap that was just set: the next attempt comes 120 ticks later.
        if (speaking) { cooldown = 120; return; }
        play(mc, pick());
    }

    static int pick() {
        int i;
        // At most two of the nine indices are excluded, so this rejection loop always ends.
        do { i = RNG.m_188503_(SOUNDS.size()); }
        while (i == last || i == beforeLast);
        return i;
    }

    static void play(Minecraft mc, int idx) {
        // play updates the history itself, so a direct call with any index still counts toward the
        // no-repeat rule.
        beforeLast = last;
        last = idx;
        // Positioned 8-20 blocks out in a random direction.
        double a = RNG.m_188500_() * Math.PI * 2;
        // The sound lands 8 to 20 blocks away, within 2 blocks above or below the player.
        double d = 8 + RNG.m_188500_() * 12;
        double x = mc.f_91074_.m_20185_() + Math.cos(a) * d;
        double z = mc.f_91074_.m_20189_() + Math.sin(a) * d;
        double y = mc.f_91074_.m_20186_() + (RNG.m_188500_() - 0.5) * 4;
        float vol = 0.55f + 0.35f * RNG.m_188501_();
        float pitch = 0.9f + 0.2f * RNG.m_188501_();
        mc.m_91106_().m_120367_(new SimpleSoundInstance(SOUNDS.get(idx).get(), SoundSource.AMBIENT,
                vol, pitch, RNG, x, y, z));
    }
}
