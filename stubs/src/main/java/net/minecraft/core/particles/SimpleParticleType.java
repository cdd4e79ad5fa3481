// Stand-in for the host's class net.minecraft.core.particles.SimpleParticleType: only what the mod uses.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
