// Stand-in for the host's class net.minecraft.core.particles.SimpleParticleType: only what the mod uses.
package net.minecraft.core.particles;

/** A particle type with no settings, which is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    protected SimpleParticleType() {}

    @Override public ParticleType<?> particleType() { return this; }
}
