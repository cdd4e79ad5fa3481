// Stand-in for the host's class net.minecraft.core.particles.DustParticleOptions: only what the mod uses.
package net.minecraft.core.particles;

public class DustParticleOptions implements ParticleOptions {
}
