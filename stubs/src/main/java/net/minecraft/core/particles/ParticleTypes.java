// Stand-in for the host's class net.minecraft.core.particles.ParticleTypes: only what the mod uses.
package net.minecraft.core.particles;

public class ParticleTypes {
}
