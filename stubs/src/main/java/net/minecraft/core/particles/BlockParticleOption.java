// Stand-in for the host's class net.minecraft.core.particles.BlockParticleOption: only what the mod uses.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/** A particle showing a block's texture. */
public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    public BlockState state() { return state; }

    @Override public ParticleType<?> particleType() { return type; }
}
