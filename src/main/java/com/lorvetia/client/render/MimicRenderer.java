/*
 * Renders the mimic as a player-shaped entity wearing the local client player's skin and arm
 * style, scaled slightly down, with the Face layer drawing a face texture and glowing eyes on the
 * hat part. Each frame m_7392_ picks the slim or wide MimicModel, optionally draws two tinted,
 * sideways-offset ghost passes, and then draws the normal pass. The tint fields on MimicModel are
 * state shared between passes: they are set before each ghost pass and reset to 1 before the solid
 * pass. Because layers run inside every pass, the Face layer is tinted along with each ghost.
 */
package com.lorvetia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvetia.LorveTia;
import com.lorvetia.entity.labyrinth.MimicEntity;
import com.lorvetia.horror.GlitchStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class MimicRenderer extends LivingEntityRenderer<MimicEntity, PlayerModel<MimicEntity>> {
    /**
     * FACE and EYES are drawn only by the Face layer; STEVE is the fallback skin when there is no
     * local player.
     */
    private static final ResourceLocation FACE = LorveTia.id("textures/entity/doppelganger_face.png");
    private static final ResourceLocation EYES = LorveTia.id("textures/entity/doppelganger_eyes.png");
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/player/wide/steve.png");
    /**
     * Both fields hold MimicModel instances, and m_7392_ swaps the active model between them on
     * every render.
     */
    private final PlayerModel<MimicEntity> wide;
    private final PlayerModel<MimicEntity> slim;

    public MimicRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new MimicModel(ctx.m_174023_(ModelLayers.f_171162_), false), 0F);
        slim = new MimicModel(ctx.m_174023_(ModelLayers.f_171166_), true);
        // The superclass now holds the wide model passed to its constructor, so it is read back
        // here to allow switching back after a slim frame.
        wide = f_115290_;
        m_115326_(new Face(this));
    }

    @Override
    public void m_7392_(MimicEntity e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        // mirror whichever arm style the client player has
        var mc = Minecraft.m_91087_();
        AbstractClientPlayer local = mc.f_91074_;
        // A null local player falls back to the wide model.
        f_115290_ = local != null && "slim".equals(local.m_108564_()) ? slim : wide;
        f_115290_.m_8009_(true);
        boolean glitch = e.glitchLeft(pt) > 0f
                && e.glitchStyle() == GlitchStyle.MIMIC
                && !e.m_20145_();
        // If the active model is not a MimicModel, its tint cannot be set, so only the normal pass
        // is drawn.
        MimicModel mm = f_115290_ instanceof MimicModel m ? m : null;
        if (glitch && mm != null) {
            // CHROMATIC SPLIT: magenta + green ghosts offset sideways, with the solid body over them
            float off = 0.14f + 0.1f * ((e.f_19797_ >> 1) % 3);
            double ang = Math.toRadians(e.m_146908_());
            // The ghosts sit on opposite sides along the m_146908_ angle; at 0 degrees dx=off and
            // dz=0, so they split along x only.
            double dx = Math.cos(ang) * off, dz = Math.sin(ang) * off;
            mm.tintR = 1f; mm.tintG = 0.2f; mm.tintB = 1f; // magenta ghost
            ps.m_85836_(); ps.m_85837_(dx, 0, dz);
            super.m_7392_(e, yaw, pt, ps, buf, light);
            ps.m_85849_();
            mm.tintR = 0.25f; mm.tintG = 1f; mm.tintB = 0.45f; // sickly green ghost
            ps.m_85836_(); ps.m_85837_(-dx, 0, -dz);
            super.m_7392_(e, yaw, pt, ps, buf, light);
            ps.m_85849_();
            // The tint is reset before the solid pass; otherwise that pass and every later render
            // of this model would keep the green tint.
            mm.tintR = mm.tintG = mm.tintB = 1f;
        }
        // Drawn last so the solid body covers both ghosts; it runs whether or not the glitch is
        // active.
        super.m_7392_(e, yaw, pt, ps, buf, light);
    }

    @Override
    public ResourceLocation m_5478_(MimicEntity e) {
        AbstractClientPlayer local = Minecraft.m_91087_().f_91074_;
        // Returns the local player's skin so the mimic copies whoever is watching it.
        return local != null ? local.m_108560_() : STEVE;
    }

    @Override
    protected void m_7546_(MimicEntity e, PoseStack ps, float pt) {
        // ~6% smaller than a player
        ps.m_85841_(0.9375f, 0.9375f, 0.9375f);
    }

    @Override
    protected boolean m_6512_(MimicEntity e) { return false; }

    /** Draws the face texture and the glowing eyes on the hat layer. */
    private static final class Face extends RenderLayer<MimicEntity, PlayerModel<MimicEntity>> {
        Face(RenderLayerParent<MimicEntity, PlayerModel<MimicEntity>> parent) { super(parent); }

        @Override
        public void m_6494_(PoseStack ps, MultiBufferSource buf, int light, MimicEntity e,
                            float wl, float ws, float pt, float age, float yaw, float pitch) {
            // When m_20145_ is true, neither the face nor the eyes are drawn.
            if (e.m_20145_()) return;
            PlayerModel<MimicEntity> m = m_117386_();
            // render ONLY the hat layer with the face texture
            boolean[] vis = {m.f_102810_.f_104207_, m.f_103378_.f_104207_, m.f_102812_.f_104207_, m.f_102811_.f_104207_,
                    m.f_103374_.f_104207_, m.f_103375_.f_104207_, m.f_102814_.f_104207_, m.f_102813_.f_104207_,
                    m.f_103376_.f_104207_, m.f_103377_.f_104207_, m.f_102808_.f_104207_};
            // vis records each part's visibility in a fixed index order that the restore lines
            // below must match; every recorded part is then hidden, leaving f_102809_ as the only
            // part that receives the two textures.
            m.f_102810_.f_104207_ = m.f_103378_.f_104207_ = m.f_102812_.f_104207_ = m.f_102811_.f_104207_ = false;
            m.f_103374_.f_104207_ = m.f_103375_.f_104207_ = m.f_102814_.f_104207_ = m.f_102813_.f_104207_ = false;
            m.f_103376_.f_104207_ = m.f_103377_.f_104207_ = m.f_102808_.f_104207_ = false;
            m.f_102809_.f_104207_ = true;
            m.m_7695_(ps, buf.m_6299_(RenderType.m_110473_(FACE)), light,
                    OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            // The eyes use the fixed light 0xF000F0 instead of the entity's light, so they do not
            // darken with their surroundings.
            m.m_7695_(ps, buf.m_6299_(RenderType.m_110488_(EYES)), 0xF000F0,
                    OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            // restore so other layers see a normal model
            m.f_102810_.f_104207_ = vis[0]; m.f_103378_.f_104207_ = vis[1];
            m.f_102812_.f_104207_ = vis[2]; m.f_102811_.f_104207_ = vis[3];
            m.f_103374_.f_104207_ = vis[4]; m.f_103375_.f_104207_ = vis[5];
            m.f_102814_.f_104207_ = vis[6]; m.f_102813_.f_104207_ = vis[7];
            m.f_103376_.f_104207_ = vis[8]; m.f_103377_.f_104207_ = vis[9];
            // Index 10 matches the last entry recorded in vis.
            m.f_102808_.f_104207_ = vis[10];
        }
    }
}
