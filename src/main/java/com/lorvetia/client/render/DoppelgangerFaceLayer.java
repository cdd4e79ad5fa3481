package com.lorvetia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvetia.LorveTia;
import com.lorvetia.client.DoppelgangerPlayer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Paints a face onto a {@link com.lorvetia.client.DoppelgangerPlayer}.
 *
 * Every model part except the hat layer is hidden, then the model is drawn
 * twice: once with the face texture, once with an emissive eye texture.
 * The saved visibility flags are restored afterwards.
 */
public class DoppelgangerFaceLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation FACE = LorveTia.id("textures/entity/doppelganger_face.png");
    private static final ResourceLocation EYES = LorveTia.id("textures/entity/doppelganger_eyes.png");

    public DoppelgangerFaceLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer ent,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Any other player passes through untouched.
        if (!(ent instanceof com.lorvetia.client.DoppelgangerPlayer)) return;

        PlayerModel<AbstractClientPlayer> m = this.m_117386_();

        // ---- hide everything but the hat layer -----------------------------
        // The flags are saved and restored, since the model is shared with
        // other layers and the next frame.
        boolean[] saved = {
                m.f_102810_.f_104207_, m.f_103378_.f_104207_, m.f_102812_.f_104207_, m.f_102811_.f_104207_,
                m.f_103374_.f_104207_, m.f_103375_.f_104207_, m.f_102814_.f_104207_, m.f_102813_.f_104207_,
                m.f_103376_.f_104207_, m.f_103377_.f_104207_, m.f_102808_.f_104207_
        };
        // The order of saved must match the restore block below: index 0 is f_102810_ and index 10
        // is f_102808_.
        m.f_102810_.f_104207_ = m.f_103378_.f_104207_ = m.f_102812_.f_104207_ = m.f_102811_.f_104207_ = false;
        m.f_103374_.f_104207_ = m.f_103375_.f_104207_ = m.f_102814_.f_104207_ = m.f_102813_.f_104207_ = false;
        m.f_103376_.f_104207_ = m.f_103377_.f_104207_ = m.f_102808_.f_104207_ = false;
        // This is the only part left visible for both draws.
        m.f_102809_.f_104207_ = true;

        // The face draw uses the incoming light. Both draws share the pose and the same visible
        // part.
        m.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(FACE)), light, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);

        // Eyes are drawn full-bright with an emissive render type.
        m.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(EYES)), 240 | (240 << 16),
                OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);

        // ---- restore the saved visibility ----------------------------------
        m.f_102810_.f_104207_ = saved[0];  m.f_103378_.f_104207_ = saved[1];
        // Restores the flags in the same index order as saved.
        m.f_102812_.f_104207_ = saved[2];  m.f_102811_.f_104207_ = saved[3];
        m.f_103374_.f_104207_ = saved[4];  m.f_103375_.f_104207_ = saved[5];
        m.f_102814_.f_104207_ = saved[6];  m.f_102813_.f_104207_ = saved[7];
        m.f_103376_.f_104207_ = saved[8];  m.f_103377_.f_104207_ = saved[9];
        m.f_102808_.f_104207_ = saved[10];
    }
}
