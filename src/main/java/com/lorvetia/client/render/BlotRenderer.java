package com.lorvetia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lorvetia.LorveTia;
import com.lorvetia.entity.rift.BlotEntity;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * The Blot, rendered as a 6-stage growing mass.
 *
 * A single camera-facing sheet split into horizontal strips, taller every
 * stage and wobblier on top of that. While the entity reports a reach
 * ({@code sub() == 1}) the mass pulses larger and sways harder.
 *
 * The texture holds three frames stacked vertically; one is picked from time
 * so it shudders instead of scrolling.
 */
public class BlotRenderer extends EntityRenderer<BlotEntity> {

    /**
     * Indexed by stage: textures blot_0 to blot_5, each with a matching _eyes texture.
     */
    private static final ResourceLocation[] BODY = new ResourceLocation[6];
    private static final ResourceLocation[] EYES = new ResourceLocation[6];
    static {
        for (int i = 0; i < 6; i++) {
            BODY[i] = LorveTia.id("textures/entity/blot_" + i + ".png");
            EYES[i] = LorveTia.id("textures/entity/blot_" + i + "_eyes.png");
        }
    }
    /**
     * Must equal the array lengths above, the HEIGHT length and the loop count of 6. The stage is
     * clamped to 0..STAGES-1 before any lookup.
     */
    private static final int STAGES = 6;
    /** Animation frames stacked in each texture. */
    private static final int FRAMES = 3;

    /** Base mass height above the feet, per stage. */
    private static final float[] HEIGHT = {2.6f, 3.3f, 4.0f, 4.7f, 5.5f, 6.6f};
    /** Number of horizontal strips the sheet is split into. */
    private static final int STRIPS = 14;

    public BlotRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
    }

    /**
     * Clamping keeps a stray stage in range: 9 becomes 5 and -1 becomes 0.
     */
    @Override public ResourceLocation m_5478_(BlotEntity e) {
        return BODY[Mth.m_14045_(e.stage(), 0, STAGES - 1)];
    }

    /**
     * Returns true for every frustum and position.
     */
    @Override public boolean m_5523_(BlotEntity e, Frustum f, double x, double y, double z) { return true; }

    @Override
    public void m_7392_(BlotEntity ent, float yaw, float pt, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        float alpha = ent.renderAlpha(pt);
        if (alpha <= 0.01f) return;

        int stage = Mth.m_14045_(ent.stage(), 0, STAGES - 1);
        float t = ent.f_19797_ + pt;

        // ---- size: taller and larger every stage ---------------------------
        float height = HEIGHT[stage];
        // The strips span -width/2 to +width/2. At stage 0 the
        // mass is 2.6 tall and 1.3 wide.
        float width = height * 0.50f;

        // A reach pulses the whole mass outward: taller and wider.
        boolean reach = ent.sub() == 1;
        if (reach) {
            // ease runs from 1 to 1.18, so height grows by up to 18%. Width grows by 10 to 11.8%,
            // and never by less than 10% during a reach.
            float ease = 1f + 0.18f * (float) Math.abs(Math.sin(t * 1.3f));
            height *= ease;
            width *= 1f + 0.10f * ease;
        }

        // The mass is never quite still — even idle it is a slow heave.
        height *= 1f + 0.012f * (float) Math.sin(t * 0.11f + stage);

        // ---- pick-and-hold shudder frame ----------------------------------
        int frame = (int) (t / 5f + 1.7f * Math.sin(t * 0.05f)) % FRAMES;
        // Java's % keeps the sign of the left operand. This keeps frame in 0..FRAMES-1 if the sum
        // ever goes negative.
        if (frame < 0) frame += FRAMES;
        // Frame 1 maps to V 1/3 to 2/3 of the stacked texture.
        float frameV0 = frame / (float) FRAMES;
        float frameV1 = (frame + 1) / (float) FRAMES;

        Camera cam = Minecraft.m_91087_().f_91063_.m_109153_();
        pose.m_85836_();
        // Turns the sheet by the camera's m_90590_ angle so it faces the viewer. The m_85849_ at
        // the end closes this m_85836_.
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - cam.m_90590_()));

        Matrix4f pm = pose.m_85850_().m_252922_();
        Matrix3f nm = pose.m_85850_().m_252943_();
        int a = (int) (alpha * 255f);
        // The low and high 16 bits are raised to at least 96 and 64, so the mass never goes fully
        // dark. A light of 0 packs to 96 | (64 << 16).
        int l = Math.max(light & 0xFFFF, 96);
        int lSky = Math.max((light >> 16) & 0xFFFF, 64);
        int packed = l | (lSky << 16);

        strips(buffers.m_6299_(RenderType.m_110473_(BODY[stage])), pm, nm, width, height, frameV0, frameV1, a, packed, t, stage, reach);
        // Eyes are drawn full-bright with a flickering alpha.
        double eyeGate = 0.80f + 0.20f * Math.sin(t * 0.2f);
        // Uses the same grid, sway and frame as the body so the eyes stay on it. eyeGate spans 0.6
        // to 1.0 of the body alpha.
        strips(buffers.m_6299_(RenderType.m_110488_(EYES[stage])), pm, nm, width * 1.0f, height, frameV0, frameV1,
                (int) (a * eyeGate), 240 | (240 << 16), t, stage, reach);

        pose.m_85849_();
    }

    /**
     * A displaced sheet: the same grid every frame, only its sway amplitude
     * grows with the stage and more during a reach. The sway grows with
     * height, so the bottom stays put and the top whips.
     */
    private static void strips(VertexConsumer vc, Matrix4f pm, Matrix3f nm,
                               float width, float height, float frameV0, float frameV1,
                               int a, int light, float t, int stage, boolean reach) {
        float x = width / 2f;
        // More stage = more sway; a reach adds a lot more.
        float amp = 0.020f + 0.012f * stage + (reach ? 0.12f : 0f);
        // amp runs from 0.020 at stage 0 to 0.080 at stage 5, plus 0.12 during a reach.
        for (int s = 0; s < STRIPS; s++) {
            float t0 = s / (float) STRIPS;
            float t1 = (s + 1) / (float) STRIPS;
            // Horizontal offset scales with the square of the height fraction.
            float o0 = (float) (Math.sin(t * 0.09f + t0 * 4.2f) + 0.5 * Math.sin(t * 0.23f + t0 * 9.0f)) * amp * t0 * t0 * height * 0.5f;
            // o1 uses the same formula as o0, so each strip's top edge meets the next strip's
            // bottom edge with no gap. The t² factor pins the base (the offset is 0 at t0 = 0).
            // The two sines sum to at most 1.5, so the top of a reaching stage-5 mass drifts up to
            // about 1.2 blocks.
            float o1 = (float) (Math.sin(t * 0.09f + t1 * 4.2f) + 0.5 * Math.sin(t * 0.23f + t1 * 9.0f)) * amp * t1 * t1 * height * 0.5f;
            float y0 = t0 * height, y1 = t1 * height;

            // V runs from frameV1 at the base to frameV0 at the top, so the frame's top row lands
            // at the top of the mass.
            float va = frameV1 - (frameV1 - frameV0) * t0;
            float vb = frameV1 - (frameV1 - frameV0) * t1;

            // Each strip is one quad, given bottom-left, bottom-right, top-right, top-left.
            vc.m_252986_(pm, -x + o0, y0, 0).m_6122_(255, 255, 255, a).m_7421_(0f, va).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(nm, 0, 0, 1).m_5752_();
            vc.m_252986_(pm,  x + o0, y0, 0).m_6122_(255, 255, 255, a).m_7421_(1f, va).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(nm, 0, 0, 1).m_5752_();
            vc.m_252986_(pm,  x + o1, y1, 0).m_6122_(255, 255, 255, a).m_7421_(1f, vb).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(nm, 0, 0, 1).m_5752_();
            vc.m_252986_(pm, -x + o1, y1, 0).m_6122_(255, 255, 255, a).m_7421_(0f, vb).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(nm, 0, 0, 1).m_5752_();
        }
    }
}
