// Stand-in for the host's class net.minecraft.client.renderer.GameRenderer: only what the mod uses.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;

/** Holds the camera and the active post effect; draws nothing. */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR_SHADER = new ShaderInstance();
    private final Camera mainCamera = new Camera();
    private ResourceLocation postEffect;
    private double fov = 70.0;
    private float fogNear;
    private float fogFar = 192f;
    private com.mojang.blaze3d.shaders.FogShape fogShape = com.mojang.blaze3d.shaders.FogShape.CYLINDER;
    private final float[] fogColor = {0.7f, 0.8f, 1f};
    private final LightTexture lightTexture = new LightTexture();

    public GameRenderer() {}

    public static ShaderInstance m_172811_() { return POSITION_COLOR_SHADER; }

    public Camera m_109153_() { return mainCamera; }

    /** Turns the post-processing effect off. */
    public void m_109086_() { postEffect = null; }

    /** Loads a post-processing effect (the mod finds this by reflection). */
    public void m_109128_(ResourceLocation effect) { postEffect = effect; }

    /** The post effect in use, or null. */
    public ResourceLocation postEffect() { return postEffect; }

    /** The field of view the last frame used. */
    public double fov() { return fov; }

    public void setFov(double fov) { this.fov = fov; }

    public LightTexture lightTexture() { return lightTexture; }

    /** The fog the last frame used. */
    public float fogNear() { return fogNear; }

    public float fogFar() { return fogFar; }

    public com.mojang.blaze3d.shaders.FogShape fogShape() { return fogShape; }

    public float[] fogColor() { return fogColor.clone(); }

    public void setFog(float near, float far, com.mojang.blaze3d.shaders.FogShape shape) {
        fogNear = near;
        fogFar = far;
        fogShape = shape;
    }

    public void setFogColor(float r, float g, float b) {
        fogColor[0] = r;
        fogColor[1] = g;
        fogColor[2] = b;
    }
}
