// Stand-in for the host's class net.minecraft.world.level.material.Fluid: only what the mod uses.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

/** A kind of fluid, named by its id (minecraft:empty, minecraft:water, minecraft:lava). */
public class Fluid {
    public static final Fluid EMPTY = new Fluid(new ResourceLocation("minecraft", "empty"));
    public static final Fluid WATER = new Fluid(new ResourceLocation("minecraft", "water"));
    public static final Fluid LAVA = new Fluid(new ResourceLocation("minecraft", "lava"));

    private final ResourceLocation id;

    public Fluid(ResourceLocation id) {
        this.id = id;
    }

    /** The fluid's id (internal). */
    public ResourceLocation id() {
        return id;
    }

    @Override
    public String toString() {
        return "Fluid{" + id + "}";
    }
}
