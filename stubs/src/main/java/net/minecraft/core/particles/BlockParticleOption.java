// Stand-in for the host's class net.minecraft.core.particles.BlockParticleOption: only what the mod uses.
package net.minecraft.core.particles;

public class BlockParticleOption implements ParticleOptions {
}
