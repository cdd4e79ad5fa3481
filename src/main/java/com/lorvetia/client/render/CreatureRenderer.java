package com.lorvetia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lorvetia.LorveTia;
import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.labyrinth.ArchivistEntity;
import com.lorvetia.entity.labyrinth.RoachEntity;
import com.lorvetia.horror.GlitchStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * One renderer for every creature. Besides the shared GeckoLib model it
 * handles ceiling and wall placement by turning the pose matrix, fading,
 * echo tinting and the eye-glitch pulse.
 */
public class CreatureRenderer<T extends HorrorCreature> extends GeoEntityRenderer<T> {

    private final float sc;

    public CreatureRenderer(EntityRendererProvider.Context ctx, String path, float scale) {
        super(ctx, new CreatureModel<>(path));
        this.f_114477_ = 0f;
        this.sc = scale;
        // withScale is applied only for scales other than 1. sc still feeds the roach offsets in
        // applyRotations.
        if (scale != 1f) withScale(scale);

        // Add a glow layer only when a "glowmask" texture ships with the model.
        if (Minecraft.m_91087_().m_91098_().m_213713_(
                LorveTia.id("textures/entity/" + path + "_glowmask.png")).isPresent()) {
            // The texture lookup runs once, at construction, so the layer set is fixed for this
            // renderer.
            this.addRenderLayer(new FadingGlowLayer<T>(this));
        }
    }

    @Override
    public void m_7392_(T animatable, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        // Fully faded out: skip rendering entirely.
        if (animatable.renderAlpha(partialTick) <= 0.01f) return;
        super.m_7392_(animatable, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    protected void applyRotations(T ent, PoseStack pose, float age, float yaw, float pt) {
        super.applyRotations(ent, pose, age, yaw, pt);

        if (ent instanceof ArchivistEntity a && a.onCeiling()) {
            // Lift up to the ceiling above and flip upside-down.
            // Translating before the flip lifts the model in unflipped space, so the flipped model
            // hangs down from the ceiling point.
            pose.m_85837_(0, ceilingOffset(ent.m_9236_(), ent.m_20183_(), ent.m_20186_()), 0);
            pose.m_252781_(Axis.f_252403_.m_252977_(180f));
        }
        if (ent instanceof RoachEntity roach) {
            float top = ent.m_20206_(), w = ent.m_20205_();
            // Offsets are divided by sc: at sc = 2, a height of 1 shifts by 0.5. Each shift comes
            // before its rotation, as in the ceiling case.
            if (roach.sub() == 2) {
                // Upside-down: move up by its height, then flip.
                pose.m_252880_(0f, top / sc, 0f);
                pose.m_252781_(Axis.f_252403_.m_252977_(180f));
            } else if (roach.sub() == 1) {
                // On a wall: shift by half its width, then pitch 90 degrees.
                pose.m_252880_(0f, w * 0.5f / sc, -(w * 0.5f) / sc);
                pose.m_252781_(Axis.f_252529_.m_252977_(90f));
            }
        }
        // Eye glitch: a quick pulsing swell.
        if (ent.glitchLeft(pt) > 0f && ent.glitchStyle() == GlitchStyle.EYE) {
            // s runs from 1 to 1.07.
            float s = 1f + 0.07f * (float) Math.abs(Math.sin(age * 0.33f));
            pose.m_85841_(s, s, s);
        }

        // An echo is drawn a little smaller.
        if (ent.isEcho()) {
            // These scales multiply together: an echo during an eye glitch ends between 0.8 and
            // 0.856, times renderScale. They come after the placement turns, so they scale about
            // the turned origin.
            pose.m_85841_(0.8f, 0.8f, 0.8f);
        }

        // Extra per-entity render scale.
        float rs = ent.renderScale();
        if (rs != 1f) pose.m_85841_(rs, rs, rs);
    }

    private static boolean ghost(HorrorCreature ent) { return ent.isEcho(); }

    /**
     * Distance from the feet up to the first block with collision within
     * eight blocks above, or 3 when none is found.
     */
    private static double ceilingOffset(Level level, BlockPos feet, double footY) {
        // Checks 1 to 8 blocks above the feet. With feet at y 64.0 and the first solid block at
        // 67, the result is 3.0.
        for (int i = 1; i <= 8; i++) {
            BlockPos p = feet.m_6630_(i);
            if (!level.m_8055_(p).m_60812_(level, p).m_83281_()) {
                return p.m_123342_() - footY;
            }
        }
        return 3.0;
    }

    @Override
    public Color getRenderColor(T animatable, float partialTick, int packedLight) {
        // An echo is tinted cold and translucent.
        if (ghost(animatable)) {
            // Checked first, so an echo keeps this tint even during a glitch or a fade.
            return Color.ofRGBA(0.55f, 0.75f, 1.0f, 0.45f);
        }
        // During an eye glitch the creature pulses red.
        float left = animatable.glitchLeft(partialTick);
        if (left > 0f && animatable.glitchStyle() == GlitchStyle.EYE) {
            // p runs from 0 to 1, so green swings between 0.25 and 0.45 and blue between 0.20 and
            // 0.35.
            float p = (float) Math.abs(Math.sin(animatable.f_19797_ * 0.33f));
            return Color.ofRGBA(1.0f, 0.25f + 0.20f * (1f - p), 0.20f + 0.15f * (1f - p), 1.0f);
        }
        float a = animatable.renderAlpha(partialTick), sh = animatable.renderShade(partialTick);
        // Fading or shaded: darken by sh and apply the alpha; the translucent
        // render type is chosen in getRenderType.
        if (a < 0.999f || sh < 0.999f) {
            // The 0.999 alpha cutoff must match getRenderType, so any alpha below it is drawn with
            // the translucent type. Math.max keeps a negative alpha at 0.
            return Color.ofRGBA(sh, sh * 0.92f, sh * 0.92f, Math.max(0f, a));
        }
        return super.getRenderColor(animatable, partialTick, packedLight);
    }

    /** Echoes and fading creatures use a translucent render type. */
    @Override
    public RenderType getRenderType(T animatable, ResourceLocation texture,
            @Nullable MultiBufferSource bufferSource, float partialTick) {
        // Same 0.999 cutoff as getRenderColor. Changing one without the other pairs partial alpha
        // with the default render type.
        if (ghost(animatable) || animatable.renderAlpha(partialTick) < 0.999f) {
            return RenderType.m_110473_(texture);
        }
        return super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    protected float getDeathMaxRotation(T entity) {
        return 0f; // no death tilt
    }
}
