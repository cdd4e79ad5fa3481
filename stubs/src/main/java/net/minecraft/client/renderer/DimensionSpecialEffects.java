// Stand-in for the host's class net.minecraft.client.renderer.DimensionSpecialEffects: only what the mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** How a dimension's sky, fog and lightmap look. */
public abstract class DimensionSpecialEffects {
    public enum SkyType { NONE, NORMAL, END }

    private final float cloudLevel;
    private final boolean hasGround;
    private final SkyType skyType;
    private final boolean forceBrightLightmap;
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType,
                                   boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    /** Fog colour for a base colour and brightness. */
    public abstract Vec3 m_5927_(Vec3 color, float brightness);

    /** Whether fog is thick at a column. */
    public abstract boolean m_5781_(int x, int y);

    /** Sunrise/sunset colours, or null. */
    public float[] m_7518_(float timeOfDay, float partialTicks) { return null; }

    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken, float blockLightRedFlicker,
                                     float skyLight, int pixelX, int pixelY, Vector3f colors) {}

    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, Camera camera,
                             Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) { return false; }

    public boolean renderClouds(ClientLevel level, int ticks, float partialTick, PoseStack poseStack,
                                double camX, double camY, double camZ, Matrix4f projectionMatrix) { return false; }

    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partialTick, LightTexture lightTexture,
                                     double camX, double camY, double camZ) { return false; }

    public float cloudLevel() { return cloudLevel; }

    public boolean hasGround() { return hasGround; }

    public SkyType skyType() { return skyType; }

    public boolean forceBrightLightmap() { return forceBrightLightmap; }

    public boolean constantAmbientLight() { return constantAmbientLight; }
}
