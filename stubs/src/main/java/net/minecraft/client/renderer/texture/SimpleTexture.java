// Stand-in for the host's class net.minecraft.client.renderer.texture.SimpleTexture: only what the mod uses.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A texture read from the resources by location. */
public class SimpleTexture extends AbstractTexture {
    private final ResourceLocation location;

    public SimpleTexture(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() { return location; }
}
