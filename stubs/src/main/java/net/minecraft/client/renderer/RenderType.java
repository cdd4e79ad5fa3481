// Stand-in for the host's class net.minecraft.client.renderer.RenderType: only what the mod uses.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** A named render type over a texture; draws nothing. */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** Translucent entity type. */
    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }

    /** Additive full-bright eyes type. */
    public static RenderType m_110488_(ResourceLocation texture) { return new RenderType("eyes", texture); }

    /** The default cutout entity type used by the stand-in renderers. */
    public static RenderType entityCutout(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }

    public String name() { return name; }

    public ResourceLocation texture() { return texture; }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture);
    }

    @Override
    public int hashCode() { return name.hashCode() * 31 + Objects.hashCode(texture); }

    @Override
    public String toString() { return "RenderType[" + name + ", " + texture + "]"; }
}
