// Stand-in for the host's class net.minecraft.client.renderer.texture.TextureManager: only what the mod uses.
package net.minecraft.client.renderer.texture;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Textures by location; an unknown location gets a SimpleTexture on first use. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public TextureManager() {}

    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        textures.put(location, texture);
    }

    public AbstractTexture m_118506_(ResourceLocation location) {
        return textures.computeIfAbsent(location, SimpleTexture::new);
    }

    public Map<ResourceLocation, AbstractTexture> textures() { return Collections.unmodifiableMap(textures); }
}
