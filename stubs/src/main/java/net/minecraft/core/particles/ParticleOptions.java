// Stand-in for the host's class net.minecraft.core.particles.ParticleOptions: only what the mod uses.
package net.minecraft.core.particles;

/** What a particle is: its type and that type's settings. */
public interface ParticleOptions {
    /** the particle's type (registered under its id in BuiltInRegistries.PARTICLE_TYPE) */
    ParticleType<?> particleType();
}
