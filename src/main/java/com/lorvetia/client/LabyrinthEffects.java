package com.lorvetia.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Efectos de dimensión de los laberintos: niebla de un color fijo en todas partes,
 *  sin cielo, nubes ni lluvia, y opcionalmente oscuridad casi total. */
public class LabyrinthEffects extends DimensionSpecialEffects {

    private final Vec3 fog;

    /** Si es true, el lightmap se oscurece: las entradas con pixelX ≤ 5 quedan negras y
     *  la luz sube de forma cuadrática hasta quedar intacta en pixelX ≥ 11. */
    private final boolean pitchBlack;

    public LabyrinthEffects(int fogRgb) {
        this(fogRgb, false);
    }

    public LabyrinthEffects(int fogRgb, boolean pitchBlack) {
        // NaN cloud height, no ground, SkyType NONE, and neither a forced bright lightmap nor
        // constant ambient light.
        super(Float.NaN, false, SkyType.NONE, false, false);
        // fogRgb is read as 0xRRGGBB. For example, 0x402010 becomes (0.25, 0.125, ≈0.063).
        this.fog = new Vec3(((fogRgb >> 16) & 0xFF) / 255.0, ((fogRgb >> 8) & 0xFF) / 255.0, (fogRgb & 0xFF) / 255.0);
        this.pitchBlack = pitchBlack;
    }

    /**
     * Returns the same colour at every time of day, ignoring brightness.
     */
    @Override public Vec3 m_5927_(Vec3 color, float brightness) { return fog; }

    @Override public boolean m_5781_(int x, int y) { return true; } // niebla densa en todas partes

    @Override public float[] m_7518_(float timeOfDay, float partialTicks) { return null; } // sin colores de amanecer/atardecer

    @Override
    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken, float blockLightRedFlicker,
                                     float skyLight, int pixelX, int pixelY, Vector3f colors) {
        if (!pitchBlack) return; // por defecto el lightmap queda intacto
        // Example: pixelX 8 gives k = 0.5, so colours are scaled by 0.25.
        float k = Mth.m_14036_((pixelX - 5) / 6.0F, 0.0F, 1.0F); // pixelX ≤5 → 0, ≥11 → 1
        colors.mul(k * k); // cuadrática: los niveles bajos quedan casi invisibles
    }

    /**
     * Returning true marks the sky as handled, so the vanilla sky is not drawn. The same applies
     * to clouds and weather below.
     */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float pt, PoseStack pose, Camera cam, Matrix4f proj,
                             boolean foggy, Runnable setupFog) { return true; }

    @Override
    public boolean renderClouds(ClientLevel level, int ticks, float pt, PoseStack pose, double x, double y, double z, Matrix4f proj) { return true; }

    @Override
    public boolean renderSnowAndRain(ClientLevel level, int ticks, float pt, LightTexture lt, double x, double y, double z) { return true; }
}
