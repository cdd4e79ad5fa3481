// Stand-in for the host's class net.minecraft.tags.FluidTags: only what the mod uses.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /** The fluid registry's key (internal). */
    public static final ResourceKey<Registry<Fluid>> FLUID_REGISTRY =
        ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "fluid"));
    /** minecraft:water */
    public static final TagKey<Fluid> f_13131_ = TagKey.m_203882_(FLUID_REGISTRY, new ResourceLocation("minecraft", "water"));

    static {
        TagKey.addDefaults("minecraft:fluid", "minecraft:water", "water", "flowing_water");
    }

    private FluidTags() {
    }
}
