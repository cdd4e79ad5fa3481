// Stand-in for the host's class net.minecraft.core.particles.ParticleType: only what the mod uses.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A kind of particle. */
public class ParticleType<T extends ParticleOptions> {
    protected ParticleType() {}

    /** the registered id, or null */
    public ResourceLocation id() { return BuiltInRegistries.PARTICLE_TYPE.getKey(this); }

    @Override public String toString() { return "ParticleType[" + id() + "]"; }
}
