// Stand-in for the host's class net.minecraft.core.particles.ParticleTypes: only what the mod uses.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla particle types the mod names, registered under minecraft: ids. */
public class ParticleTypes {
    /** block: shows a block state */
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>());
    public static final SimpleParticleType f_123744_ = simple("angry_villager");
    public static final SimpleParticleType f_123745_ = simple("enchant");
    public static final SimpleParticleType f_123746_ = simple("soul");
    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    public static final SimpleParticleType f_123756_ = simple("explosion_emitter");
    public static final SimpleParticleType f_123757_ = simple("mycelium");
    public static final SimpleParticleType f_123762_ = simple("portal");
    public static final SimpleParticleType f_123765_ = simple("soul_fire_flame");
    public static final SimpleParticleType f_123777_ = simple("smoke");
    public static final SimpleParticleType f_123783_ = simple("crimson_spore");
    public static final SimpleParticleType f_123784_ = simple("reverse_portal");
    public static final SimpleParticleType f_123789_ = simple("ash");
    public static final SimpleParticleType f_123790_ = simple("white_ash");
    public static final SimpleParticleType f_123796_ = simple("cloud");
    public static final SimpleParticleType f_123797_ = simple("crit");
    public static final SimpleParticleType f_123809_ = simple("witch");
    public static final SimpleParticleType f_123810_ = simple("end_rod");
    public static final SimpleParticleType f_123813_ = simple("explosion");
    public static final SimpleParticleType f_175829_ = simple("electric_spark");
    public static final SimpleParticleType f_175830_ = simple("glow");
    public static final SimpleParticleType f_175834_ = simple("small_flame");
    public static final SimpleParticleType f_235902_ = simple("sculk_soul");

    private ParticleTypes() {}

    private static SimpleParticleType simple(String id) { return register(id, new SimpleParticleType()); }

    /**
     * Package-private so that DustParticleOptions can register "dust" in its own static
     * initialiser; "dust" is in the registry only once that class has loaded, whereas the game's
     * ParticleTypes registers it itself.
     */
    static <T extends ParticleType<?>> T register(String id, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, new ResourceLocation("minecraft", id), type);
    }
}
