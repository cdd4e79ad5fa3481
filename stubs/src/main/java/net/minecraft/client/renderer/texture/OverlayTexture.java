// Stand-in for the host's class net.minecraft.client.renderer.texture.OverlayTexture: only what the mod uses.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Packed overlay coordinates meaning "no overlay" (u 0, v 10). */
    public static final int f_118083_ = 10 << 16;
}
