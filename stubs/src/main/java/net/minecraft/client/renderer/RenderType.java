// Stand-in for the host's class net.minecraft.client.renderer.RenderType: only what the mod uses.
package net.minecraft.client.renderer;

public abstract class RenderType {
}
