/*
 * Spawns ambient particles each tick at random air spots around the player, picked by the
 * labyrinth theme that Theme.of reports for the current level. The number of spots grows with
 * ClientProgress.awake(). Positions fall in a 22×22 square centred on the player and from 0.5
 * below the feet to 4 above.
 */
package com.lorvetia.client;

import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;

import org.joml.Vector3f;

/** Partículas ambientales por tema del laberinto alrededor del jugador; su densidad
 *  crece con ClientProgress.awake(). */
final class LabyrinthAtmosphere {
    private static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(0.45F, 0.02F, 0.03F), 0.9F);
    private static final DustParticleOptions DUST =
            new DustParticleOptions(new Vector3f(0.55F, 0.52F, 0.46F), 0.5F);

    private LabyrinthAtmosphere() {}

    static void tick(Minecraft mc) {
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        Theme t = Theme.of(mc.f_91073_);
        // Outside a themed level, Theme.of gives null and no particles are spawned.
        if (t == null) return;
        RandomSource r = mc.f_91073_.f_46441_;
        float density = 1.0F + ClientProgress.awake() * 1.5F;
        // The fractional part of density becomes a chance of one more spot. For example, awake 0.5
        // gives density 1.75, so there is one spot plus a second one 75% of the time.
        int n = (int) density + (r.m_188501_() < density % 1.0F ? 1 : 0);
        for (int i = 0; i < n; i++) {
            double x = mc.f_91074_.m_20185_() + (r.m_188500_() - 0.5) * 22;
            double y = mc.f_91074_.m_20186_() + r.m_188500_() * 4.5 - 0.5;
            double z = mc.f_91074_.m_20189_() + (r.m_188500_() - 0.5) * 22;
            BlockPos p = BlockPos.m_274561_(x, y, z);
            // Spots inside solid blocks are skipped, not moved, so enclosed spaces get fewer
            // particles.
            if (!mc.f_91073_.m_8055_(p).m_60795_()) continue;
            switch (t) {
                case FOUNDRY -> {
                    // One in four particles uses the first type and gets a small upward speed of
                    // 0.02. The rest drift only sideways.
                    ParticleOptions o = r.m_188503_(4) == 0 ? ParticleTypes.f_175834_ : ParticleTypes.f_123790_;
                    mc.f_91073_.m_7106_(o, x, y, z, (r.m_188500_() - 0.5) * 0.01,
                            o == ParticleTypes.f_175834_ ? 0.02 : 0, (r.m_188500_() - 0.5) * 0.01);
                }
                case ARCHIVE -> {
                    // Caen desde el techo (se busca hasta 6 bloques de aire por encima).
                    if (r.m_188503_(3) == 0) {
                        BlockPos c = p;
                        int k = 0;
                        // The search climbs while the block above is air, at most 6 steps, and the
                        // dust then falls from 0.9 above the last air block found.
                        while (k < 6 && mc.f_91073_.m_8055_(c.m_7494_()).m_60795_()) { c = c.m_7494_(); k++; }
                        mc.f_91073_.m_7106_(DUST, x, c.m_123342_() + 0.9, z,
                                (r.m_188500_() - 0.5) * 0.004, -0.01, (r.m_188500_() - 0.5) * 0.004);
                    } else {
                        mc.f_91073_.m_7106_(ParticleTypes.f_123783_, x, y, z, 0, 0, 0);
                    }
                }
                case FLESH -> {
                    // One in three picks spawns blood dust 2 blocks higher, falling at 0.08 per
                    // tick.
                    if (r.m_188503_(3) == 0) mc.f_91073_.m_7106_(BLOOD, x, y + 2, z, 0, -0.08, 0);
                    else mc.f_91073_.m_7106_(ParticleTypes.f_123784_, x, y, z, 0, 0, 0);
                }
                case GALLERIES -> mc.f_91073_.m_7106_(DUST, x, y, z,
                        (r.m_188500_() - 0.5) * 0.01, -0.002, (r.m_188500_() - 0.5) * 0.01);
                case DARK -> {
                    // The DARK theme spawns on only one in six picks, so it stays the sparsest
                    // theme.
                    if (r.m_188503_(6) == 0) mc.f_91073_.m_7106_(ParticleTypes.f_123757_, x, y, z, 0, 0, 0);
                }
            }
        }
    }
}
