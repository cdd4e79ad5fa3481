package com.lorvetia.world.labyrinth;

import com.lorvetia.block.FlickerLampBlock;
import com.lorvetia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;

/** Snuffs the lit flicker lamps within a radius for a while. */
public final class LampControl {

    private LampControl() {
    }

    public static void darken(ServerLevel level, BlockPos centre, int radius, int untilTicks) {
        // Squared distance avoids a square root; radius 4 gives 16.
        int r2 = radius * radius;
        // sweep up to the radius (at most 10 blocks) and 3 blocks down
        BlockPos lo = centre.m_7918_(-radius, -3, -radius);
        // Only the upward reach is capped. Corners of the box outside the sphere are skipped by
        // the distance check below.
        BlockPos hi = centre.m_7918_(radius, Math.min(radius, 10), radius);
        boolean popped = false;
        for (BlockPos pos : BlockPos.m_121940_(lo, hi)) {
            BlockState state = level.m_8055_(pos);
            if (!(state.m_60734_() instanceof FlickerLampBlock)
                    || !state.m_61143_(FlickerLampBlock.LIT)) {
                continue;
            }
            if (pos.m_123331_(centre) > r2) {
                continue;
            }
            level.m_7731_(pos, state.m_61124_(FlickerLampBlock.LIT, false), 3);
            // schedule the lamp's block tick after a randomized delay
            level.m_186460_(pos.m_7949_(), state.m_60734_(),
                    untilTicks + level.f_46441_.m_188503_(Math.max(1, untilTicks / 2)));
            // at most one flicker sound per call
            if (!popped && level.f_46441_.m_188503_(3) == 0) {
                level.m_5594_(null, pos, ModSounds.LAMP_FLICKER.get(),
                        SoundSource.BLOCKS, 0.6f, 0.8f + level.f_46441_.m_188501_() * 0.3f);
                popped = true;
            }
        }
    }
}
