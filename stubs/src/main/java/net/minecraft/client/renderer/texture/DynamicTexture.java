// Stand-in for the host's class net.minecraft.client.renderer.texture.DynamicTexture: only what the mod uses.
package net.minecraft.client.renderer.texture;

public class DynamicTexture extends AbstractTexture {
}
