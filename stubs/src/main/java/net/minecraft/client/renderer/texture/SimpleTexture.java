// Stand-in for the host's class net.minecraft.client.renderer.texture.SimpleTexture: only what the mod uses.
package net.minecraft.client.renderer.texture;

public class SimpleTexture extends AbstractTexture {
}
