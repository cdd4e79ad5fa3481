// Stand-in for the host's class net.minecraft.client.renderer.texture.AbstractTexture: only what the mod uses.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
