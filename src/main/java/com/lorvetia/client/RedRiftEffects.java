package com.lorvetia.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Efectos de dimensión del Red Rift: niebla de color fijo (granja o torre), tinte del
 *  lightmap y renderizado de cielo/nubes/lluvia apagado. */
public class RedRiftEffects extends DimensionSpecialEffects {

    /** Granja: niebla roja oscura. */
    private static final Vec3 FOG_FARM = new Vec3(0.16470588235294117, 0.03137254901960784, 0.03137254901960784);

    /** Torre: niebla turquesa oscura (0x0B1210). */
    private static final Vec3 FOG_TOWER = new Vec3(0x0B / 255.0, 0x12 / 255.0, 0x10 / 255.0);

    private final boolean tower;

    public RedRiftEffects(boolean tower) {
        // NaN cloud height, no ground, SkyType NONE, and neither a forced bright lightmap nor
        // constant ambient light.
        super(Float.NaN, false, SkyType.NONE, false, false);
        this.tower = tower;
    }

    /**
     * A fixed colour, unaffected by time of day or brightness.
     */
    @Override public Vec3 m_5927_(Vec3 color, float brightness) { return tower ? FOG_TOWER : FOG_FARM; }

    @Override public boolean m_5781_(int x, int y) { return true; } // niebla densa en todas partes

    @Override public float[] m_7518_(float timeOfDay, float partialTicks) { return null; } // sin colores de amanecer/atardecer

    @Override
    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken, float blockLightRedFlicker,
                                     float skyLight, int pixelX, int pixelY, Vector3f colors) {
        // Granja: tinte rojizo. Torre: tinte verde-turquesa.
        if (!tower) {
            // Scales green to 82% and blue to 76%, leaving red full.
            colors.mul(1.0F, 0.82F, 0.76F);
            return;
        }
        // Scales red to 82% and blue to 90%, leaving green full.
        colors.mul(0.82F, 1.0F, 0.9F);
    }

    // Ni cielo ni nubes ni lluvia.
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float pt, PoseStack pose, Camera cam, Matrix4f proj,
                             boolean foggy, Runnable setupFog) { return true; }

    @Override
    public boolean renderClouds(ClientLevel level, int ticks, float pt, PoseStack pose, double x, double y, double z, Matrix4f proj) { return true; }

    @Override
    public boolean renderSnowAndRain(ClientLevel level, int ticks, float pt, LightTexture lt, double x, double y, double z) { return true; }
}
