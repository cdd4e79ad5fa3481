// Stand-in for the host's class net.minecraft.tags.DamageTypeTags: only what the mod uses.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /** The damage type registry's key (internal). */
    public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE_REGISTRY =
        ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "damage_type"));
    /** minecraft:bypasses_invulnerability (the void and /kill). */
    public static final TagKey<DamageType> f_268738_ =
        TagKey.m_203882_(DAMAGE_TYPE_REGISTRY, new ResourceLocation("minecraft", "bypasses_invulnerability"));

    static {
        TagKey.addDefaults("minecraft:damage_type", "minecraft:bypasses_invulnerability", "out_of_world", "generic_kill");
    }

    private DamageTypeTags() {
    }
}
