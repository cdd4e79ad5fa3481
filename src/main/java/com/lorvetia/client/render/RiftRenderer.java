/*
 * Draws a rift block entity as a double-sided quad that turns about the vertical axis to follow
 * the camera. The quad is textured with one frame of an eight-frame vertical strip and is followed
 * by a slightly larger second pass at a glow alpha. Rifts whose block state has RED set always
 * draw at full scale, with size and glow driven by a heartbeat curve. Other rifts draw only when
 * ClientWorldState says rifts are visible, and they are scaled by its riftScale. quad writes both
 * faces with a fixed light value, so the light passed in never affects the result.
 */
package com.lorvetia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lorvetia.LorveTia;
import com.lorvetia.block.RiftBlock;
import com.lorvetia.block.entity.RiftBlockEntity;
import com.lorvetia.client.ClientWorldState;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * The tear in the world: an animated strip texture on a camera-facing, double-sided quad,
 * with a glowing additive EYES pass over it.
 */
public class RiftRenderer implements BlockEntityRenderer<RiftBlockEntity> {

    private static final ResourceLocation TEX = LorveTia.id(
            "textures/block/rift_tear.png");
    private static final ResourceLocation TEX_RED = LorveTia.id(
            "textures/block/rift_tear_red.png");
    /**
     * The texture is a vertical strip of FRAMES equal frames, and v0 and v1 select one of them.
     */
    private static final int FRAMES = 8;

    public RiftRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(RiftBlockEntity be, float pt, PoseStack ps,
                        MultiBufferSource buf, int light, int overlay) {
        // The level is needed below for its time.
        if (be.m_58904_() == null) return;
        // the red rift always shows; the normal tear only while rifts are visible client-side
        boolean red = be.m_58900_().m_61138_(RiftBlock.RED)
                && be.m_58900_().m_61143_(RiftBlock.RED);
        if (!red && !ClientWorldState.riftsVisible()) return;
        // Red rifts ignore the client scale and always use 1.
        float s = red ? 1f : ClientWorldState.riftScale(pt);
        // A scale of about zero draws nothing, which avoids degenerate quads.
        if (s <= 0.001f) return;
        // Adding the partial tick keeps the sway and pulse smooth between ticks.
        float time = be.m_58904_().m_46467_() + pt;
        // Worked example at time 50: normal gives 50/3=16.7, truncated to 16, and 16%8=0; red
        // gives 50/4=12.5, truncated to 12, and 12%8=4.
        int frame = (int) (time / (red ? 4 : 3)) % FRAMES; // red animates slower
        Camera cam = Minecraft.m_91087_().f_91063_.m_109153_();

        ps.m_85836_();
        // The quad's base is centred on the block and raised 0.1 above its bottom.
        ps.m_85837_(0.5, 0.1, 0.5);
        ps.m_252781_(Axis.f_252436_.m_252977_(180F - cam.m_90590_())); // always face the camera

        float w;    // aperture width
        float h;    // aperture height
        int glow;   // glow pass alpha
        if (red) {
            // The heartbeat: a lub-dub double pulse that swells the red tear.
            float beat = (float) Math.pow(Math.max(0, Math.sin(time * 0.16)), 8)
                    + 0.6f * (float) Math.pow(Math.max(0, Math.sin(time * 0.16 - 0.9)), 8);
            // Each sine is clamped at 0 and raised to the 8th power, giving sharp peaks once per
            // period of 2π/0.16, about 39 ticks; a second peak 0.9 rad later at 0.6 weight makes
            // the smaller dub.
            w = 1.95f + 0.14f * (float) Math.sin(time * 0.05) + 0.22f * beat;
            h = 5.5f + 0.18f * (float) Math.sin(time * 0.035) + 0.20f * beat;
            // Example: at the main peak, beat is about 1.01 (1 plus 0.6 times cos(0.9)^8, about
            // 0.013), so the glow is 150+95=245 and w is about 2.17 plus sway.
            glow = 150 + (int) (95 * Math.min(1f, beat));
        } else {
            // Width scales linearly with s, but height scales only by 0.4+0.6*min(1,s); at s=0.5
            // the width halves while the height keeps 0.7, so the tear opens thin but tall.
            w = (1.5f + 0.12f * (float) Math.sin(time * 0.09)
                    + 0.05f * (float) Math.sin(time * 0.37)) * s;
            h = (4.8f + 0.15f * (float) Math.sin(time * 0.05)) * (0.4f + 0.6f * Math.min(1f, s));
            glow = 160;
        }
        ResourceLocation tex = red ? TEX_RED : TEX;
        // Example: frame 3 spans v from 0.375 to 0.5.
        float v0 = (float) frame / FRAMES;
        float v1 = (float) (frame + 1) / FRAMES;
        // Both passes share these matrices, taken after the translate and rotation.
        Matrix4f mx = ps.m_85850_().m_252922_();
        Matrix3f mn = ps.m_85850_().m_252943_();
        quad(buf.m_6299_(RenderType.m_110473_(tex)), mx, mn, w, h, v0, v1, 0xFF);
        // The glow pass is 4% wider and 2% taller so it rims the solid tear's edges.
        quad(buf.m_6299_(RenderType.m_110488_(tex)), mx, mn, w * 1.04f, h * 1.02f, v0, v1, glow);
        ps.m_85849_();
    }

    /**
     * Writes the front face with normal +z and then the same four corners in reverse order with
     * normal −z, so the quad is visible from either side. Bottom corners take v1 and top corners
     * v0, which keeps the frame upright.
     */
    private static void quad(VertexConsumer c, Matrix4f mx, Matrix3f mn,
                             float w, float h, float v0, float v1, int alpha) {
        // The light passed to m_6922_ is not forwarded; every vertex uses this fixed value.
        int light = 0xF000F0;
        float x = w / 2f;
        c.m_252986_(mx, -x, 0, 0).m_6122_(255, 255, 255, alpha).m_7421_(0, v1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(mn, 0, 0, 1).m_5752_();
        c.m_252986_(mx, x, 0, 0).m_6122_(255, 255, 255, alpha).m_7421_(1, v1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(mn, 0, 0, 1).m_5752_();
        c.m_252986_(mx, x, h, 0).m_6122_(255, 255, 255, alpha).m_7421_(1, v0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(mn, 0, 0, 1).m_5752_();
        c.m_252986_(mx, -x, h, 0).m_6122_(255, 255, 255, alpha).m_7421_(0, v0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(mn, 0, 0, 1).m_5752_();
        // back face
        c.m_252986_(mx, -x, h, 0).m_6122_(255, 255, 255, alpha).m_7421_(0, v0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(mn, 0, 0, -1).m_5752_();
        c.m_252986_(mx, x, h, 0).m_6122_(255, 255, 255, alpha).m_7421_(1, v0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(mn, 0, 0, -1).m_5752_();
        c.m_252986_(mx, x, 0, 0).m_6122_(255, 255, 255, alpha).m_7421_(1, v1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(mn, 0, 0, -1).m_5752_();
        c.m_252986_(mx, -x, 0, 0).m_6122_(255, 255, 255, alpha).m_7421_(0, v1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(mn, 0, 0, -1).m_5752_();
    }

    /** Always rendered, even when the block itself is off screen. */
    @Override
    public boolean m_5932_(RiftBlockEntity be) { return true; }

    /**
     * Returns 128 for every rift.
     */
    @Override
    public int m_142163_() { return 128; }
}
