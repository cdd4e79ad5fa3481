/*
 * Takes batches of footprint positions from the server and queues them with staggered start
 * delays. On each client tick it counts them down, plays one step sound when a print first
 * appears, and drops it when its life runs out. A render-stage hook draws every shown print as a
 * flat textured quad just above its height. Right feet are mirrored, and prints fade over their
 * last 60 ticks. The shared PRINTS list is the only state; it is capped at 200 entries and cleared
 * when a client level unloads.
 */
package com.lorvetia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lorvetia.LorveTia;
import com.lorvetia.network.FootprintsPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws and times the Watcher's footprints: small quads on the ground that appear one after another, alternating left/right, each
 * accompanied by a step sound.
 */
@Mod.EventBusSubscriber(modid = "lorvetia", value = Dist.CLIENT)
public final class ClientDecals {

    private static final ResourceLocation FOOT = LorveTia.id("textures/misc/footprint.png");

    /** Half the side length of a footprint quad, in blocks. */
    private static final float HALF = 0.26f;
    /**
     * Number of remaining life ticks over which a print fades out. A print with 30 ticks left is
     * drawn at alpha 0.5.
     */
    private static final int FADE = 60;

    /**
     * Holds one footprint: its fixed position, facing and side, a countdown of ticks before it
     * appears, and the ticks it stays once shown.
     */
    private static final class Print {
        final float x, y, z, yaw;
        final boolean right;
        int delay;
        int life;
        boolean shown;

        Print(float x, float y, float z, float yaw, boolean right, int delay, int life) {
            this.x = x; this.y = y; this.z = z; this.yaw = yaw;
            this.right = right; this.delay = delay; this.life = life;
        }
    }

    /**
     * Entries are kept oldest first, which is what trimming from index 0 relies on.
     */
    private static final List<Print> PRINTS = new ArrayList<>();

    public static void footprints(FootprintsPacket p) {
        // Prints alternate sides, starting with the left at index 0. Print i waits i * interval
        // ticks, so with interval 8 the third print appears 16 ticks after the packet. The ys, zs
        // and yaws arrays must be at least as long as xs. After adding, the oldest entries are
        // dropped until at most 200 remain.
        for (int i = 0; i < p.xs().length; i++) {
            PRINTS.add(new Print(p.xs()[i], p.ys()[i], p.zs()[i], p.yaws()[i],
                    i % 2 == 1, i * p.interval(), p.life()));
        }
        while (PRINTS.size() > 200) PRINTS.remove(0);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level or a paused game, every countdown freezes, so delays and lifetimes only
        // advance on running ticks.
        if (event.phase != TickEvent.Phase.END || mc.f_91073_ == null || mc.m_91104_()) return;
        if (PRINTS.isEmpty()) return;

        Iterator<Print> it = PRINTS.iterator();
        while (it.hasNext()) {
            Print pr = it.next();
            // A print still waiting neither plays a sound nor loses life, so its full lifetime
            // starts only when it appears.
            if (pr.delay > 0) { pr.delay--; continue; }

            if (!pr.shown) {
                pr.shown = true;
                // Low, slightly varied pitch for each step.
                float pitch = 0.55f + mc.f_91073_.f_46441_.m_188501_() * 0.15f;
                mc.f_91073_.m_7785_(pr.x, pr.y, pr.z,
                        SoundEvents.f_11969_, SoundSource.HOSTILE, 0.5f, pitch, false);
            }
            // Life counts down from the first visible tick. Removing through the iterator avoids a
            // concurrent modification error during the scan.
            if (--pr.life <= 0) it.remove();
        }
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
                || PRINTS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Vec3 c = event.getCamera().m_90583_();
        PoseStack ps = event.getPoseStack();
        ps.m_85836_();
        // Offsetting by the negative camera position lets the quads use world coordinates
        // directly. The push above is undone by the pop at the end.
        ps.m_85837_(-c.f_82479_, -c.f_82480_, -c.f_82481_);
        org.joml.Matrix4f m = ps.m_85850_().m_252922_();
        org.joml.Matrix3f n = ps.m_85850_().m_252943_();

        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
        RenderType type = RenderType.m_110473_(FOOT);
        VertexConsumer vc = buf.m_6299_(type);

        for (Print pr : PRINTS) {
            if (!pr.shown) continue;
            // Prints more than 64 blocks away horizontally are skipped. The summed squared offsets
            // are compared with 64 squared.
            if (Mth.m_144952_(pr.x - c.f_82479_) + Mth.m_144952_(pr.z - c.f_82481_) > 64.0 * 64.0) continue;

            float alpha = Math.min(1f, pr.life / (float) FADE);
            // Light is sampled 0.2 above the print, so a print resting on a block top takes the
            // light of the space above the block.
            int light = LevelRenderer.m_109541_(mc.f_91073_,
                    BlockPos.m_274561_(pr.x, pr.y + 0.2, pr.z));

            // Yaw in degrees is converted to radians. (fx, fz) is the facing direction and (rx,
            // rz) is perpendicular to it. For example, yaw 0 gives a facing of (0, 1) and a side
            // of (-1, 0).
            float yr = pr.yaw * 0.017453292f;
            float fx = -Mth.m_14031_(yr), fz = Mth.m_14089_(yr);
            float rx = -fz, rz = fx;
            // Raising the quad 0.012 above the print height keeps it from z-fighting with the
            // surface beneath.
            float y = pr.y + 0.012f;
            // Mirror the texture horizontally for the right foot.
            float u0 = pr.right ? 1f : 0f, u1 = pr.right ? 0f : 1f;

            // Back to front along the facing
            vert(vc, m, n, pr.x - rx * HALF - fx * HALF, y, pr.z - rz * HALF - fz * HALF,
                    u0, 1f, alpha, light);
            vert(vc, m, n, pr.x + rx * HALF - fx * HALF, y, pr.z + rz * HALF - fz * HALF,
                    u1, 1f, alpha, light);
            vert(vc, m, n, pr.x + rx * HALF + fx * HALF, y, pr.z + rz * HALF + fz * HALF,
                    u1, 0f, alpha, light);
            vert(vc, m, n, pr.x - rx * HALF + fx * HALF, y, pr.z - rz * HALF + fz * HALF,
                    u0, 0f, alpha, light);
        }

        // Ending the batch for this render type flushes every queued quad while the camera offset
        // is still applied.
        buf.m_109912_(type);
        ps.m_85849_();
    }

    /**
     * Writes one vertex transformed by the current pose. It has a white tint at the given alpha,
     * no overlay, the sampled light and an upward normal.
     */
    private static void vert(VertexConsumer vc, org.joml.Matrix4f m, org.joml.Matrix3f n,
                             float x, float y, float z, float u, float v, float a, int light) {
        vc.m_252986_(m, x, y, z).m_85950_(1f, 1f, 1f, a).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(n, 0, 1, 0).m_5752_();
    }

    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        // Only client-side levels clear the list, so queued prints never carry over into the next
        // world.
        if (event.getLevel().m_5776_()) PRINTS.clear();
    }

    private ClientDecals() {}
}
