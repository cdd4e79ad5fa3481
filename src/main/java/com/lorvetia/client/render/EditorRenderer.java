/*
 * Draws the entity with the rig above at 1.35 times player scale, a glowing-eyes layer and fading
 * support. Before each draw it copies the entity's render alpha into the shared model, and a
 * below-full alpha switches to a translucent render type. During the entity's own glitch style, it
 * first draws two faint copies, one tinted red and one cyan, offset to either side, then restores
 * tint and alpha before the main draw. Eyes go dark deep into defeat and flicker while weak.
 */
package com.lorvetia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvetia.LorveTia;
import com.lorvetia.entity.rift.EditorEntity;
import com.lorvetia.horror.GlitchStyle;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;

public class EditorRenderer extends MobRenderer<EditorEntity, EditorModel> {
    private static final ResourceLocation TEX = LorveTia.id("textures/entity/editor.png");
    private static final ResourceLocation GLOW = LorveTia.id("textures/entity/editor_glow.png");

    public EditorRenderer(EntityRendererProvider.Context ctx) {
        // The 0.5 passed up is the shadow radius.
        super(ctx, new EditorModel(ctx.m_174023_(EditorModel.LAYER)), 0.5f);
        // eyes: only when present and intact-ish; weak ones gutter out
        this.m_115326_(new EyesLayer<>(this) {
            @Override public RenderType m_5708_() { return RenderType.m_110488_(GLOW); }
            @Override public void m_6494_(PoseStack p, MultiBufferSource b, int l, EditorEntity e,
                                          float a, float c, float pt, float age, float y, float x) {
                // Progress below zero means not defeated, so the eyes are drawn as usual.
                if (e.defeatProgress(pt) >= 0.55f) return; // far into defeat: the eyes go dark
                // Each step of the counter lasts about 1.1 age units; three of every seven steps
                // are dark, e.g. age 10 gives 9 and 9 % 7 = 2, so the eyes are skipped.
                if (e.weak() && (int) (age * 0.9f) % 7 < 3) return; // ailing, gutters
                super.m_6494_(p, b, l, e, a, c, pt, age, y, x);
            }
        });
    }

    @Override public ResourceLocation m_5478_(EditorEntity e) { return TEX; }

    @Override
    public void m_7392_(EditorEntity e, float yaw, float pt, PoseStack pose, MultiBufferSource buf, int light) {
        float base = e.renderAlpha(pt);
        // Alpha is stored even when the draw is skipped, so the model never keeps a previous
        // entity's value.
        f_115290_.alpha = base;
        if (base <= 0.01f) return;
        f_115290_.tintR = f_115290_.tintG = f_115290_.tintB = 1f;

        boolean glitching = e.glitchLeft(pt) > 0f && e.glitchStyle() == GlitchStyle.EDITOR;
        if (glitching) {
            int t = e.f_19797_;
            float off = 0.22f + 0.12f * (float) Math.abs(Math.sin(t * 0.9f));
            double ang = Math.toRadians(e.m_146908_());
            // Sine and cosine of yaw give the sideways axis, so the two ghosts split left and
            // right, 0.22 to 0.34 units apart from centre.
            double ox = Math.cos(ang) * off, oz = Math.sin(ang) * off;
            f_115290_.alpha = base * 0.34f;
            f_115290_.tintR = 1.0f; f_115290_.tintG = 0.15f; f_115290_.tintB = 0.2f;
            // Each ghost runs the full draw, layers included, at 34% alpha inside its own pushed
            // pose so the offset does not leak.
            pose.m_85836_(); pose.m_85837_(ox, 0, oz); super.m_7392_(e, yaw, pt, pose, buf, light); pose.m_85849_();
            f_115290_.tintR = 0.15f; f_115290_.tintG = 0.95f; f_115290_.tintB = 1.0f;
            pose.m_85836_(); pose.m_85837_(-ox, 0, -oz); super.m_7392_(e, yaw, pt, pose, buf, light); pose.m_85849_();
            f_115290_.tintR = f_115290_.tintG = f_115290_.tintB = 1f; f_115290_.alpha = base;
            // Integer division makes the main body drop out on two of every ten ticks, e.g. ticks
            // 10 and 11.
            if ((t / 2) % 5 == 0) return; // some frames show only the split ghosts
        }
        super.m_7392_(e, yaw, pt, pose, buf, light);
    }

    @Override
    protected RenderType m_7225_(EditorEntity e, boolean vis, boolean tr, boolean glow) {
        // Any alpha below full, ghost passes included, needs a translucent type for the
        // transparency to blend.
        if (f_115290_.alpha < 0.999f) return RenderType.m_110473_(TEX);
        return super.m_7225_(e, vis, tr, glow);
    }

    @Override
    protected void m_7546_(EditorEntity e, PoseStack pose, float pt) {
        pose.m_85841_(1.35f, 1.35f, 1.35f); // taller than a player — it looms
    }

    @Override protected float m_6441_(EditorEntity e) { return 0f; } // no death flip
}
