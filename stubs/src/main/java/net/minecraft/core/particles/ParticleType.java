// Stand-in for the host's class net.minecraft.core.particles.ParticleType: only what the mod uses.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
