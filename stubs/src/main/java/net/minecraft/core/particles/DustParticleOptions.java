// Stand-in for the host's class net.minecraft.core.particles.DustParticleOptions: only what the mod uses.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** A coloured dust particle. */
public class DustParticleOptions implements ParticleOptions {
    static final ParticleType<DustParticleOptions> TYPE = ParticleTypes.register("dust", new ParticleType<>());

    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

    public Vector3f color() { return color; }

    public float scale() { return scale; }

    @Override public ParticleType<?> particleType() { return TYPE; }
}
