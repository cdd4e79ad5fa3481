// Stand-in for the host's class com.mojang.blaze3d.systems.RenderSystem: only what the mod uses.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;

/** Keeps the render state the mod sets; draws nothing. */
public class RenderSystem {
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};
    private static boolean blend;
    private static GlStateManager.SourceFactor srcFactor = GlStateManager.SourceFactor.SRC_ALPHA;
    private static GlStateManager.DestFactor dstFactor = GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA;

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        srcFactor = src;
        dstFactor = dst;
    }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Ignores the supplier and sets no shader, unlike the real RenderSystem, which makes the
     * supplied shader the current one.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {}

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    /**
     * Does nothing here, whereas the real method clears the GL buffers named by the mask.
     */
    public static void clear(int mask, boolean onOsx) {}

    // ---- read-back for tests ----
    public static float[] shaderColor() { return SHADER_COLOR.clone(); }

    public static boolean blendEnabled() { return blend; }

    public static GlStateManager.SourceFactor sourceFactor() { return srcFactor; }

    public static GlStateManager.DestFactor destFactor() { return dstFactor; }
}
