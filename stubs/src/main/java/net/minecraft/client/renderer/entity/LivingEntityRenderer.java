// Stand-in for the host's class net.minecraft.client.renderer.entity.LivingEntityRenderer: only what the mod uses.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

/** Poses the model, draws it and its layers (into buffers that draw nothing). */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    public List<RenderLayer<T, M>> layers() { return layers; }

    @Override
    public M m_7200_() { return f_115290_; }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // Unlike the game, body and head rotation are not interpolated from their previous values
        // by partialTick.
        float bodyRot = entity.f_20883_;
        float netHeadYaw = entity.f_20885_ - bodyRot;
        float headPitch = entity.m_146909_();
        float age = entity.f_19797_ + partialTick;
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - bodyRot));
        if (entity.f_20919_ > 0) {
            float f = Math.min(1f, (entity.f_20919_ + partialTick - 1f) / 20f * 1.6f);
            pose.m_252781_(Axis.f_252403_.m_252977_((float) Math.sqrt(Math.max(0f, f)) * m_6441_(entity)));
        }
        pose.m_85841_(-1f, -1f, 1f);
        m_7546_(entity, pose, partialTick);
        pose.m_85837_(0.0, -1.501, 0.0);
        // Limb swing and its amount are always 0 here; the game takes them from the entity's walk
        // animation.
        f_115290_.m_6973_(entity, 0f, 0f, age, netHeadYaw, headPitch);
        RenderType type = m_7225_(entity, !entity.m_20145_(), false, false);
        if (type != null) {
            // The overlay is always the no-overlay value; the game tints hurt or dying entities
            // through it.
            f_115290_.m_7695_(pose, buffers.m_6299_(type), light, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(pose, buffers, light, entity, 0f, 0f, partialTick, age, netHeadYaw, headPitch);
        }
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffers, light);
    }

    /** Extra scaling before the model is drawn. */
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {}

    /** The render type of the body (null: not drawn). */
    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return bodyVisible ? RenderType.entityCutout(m_5478_(entity)) : null;
    }

    /** How far a dying entity tips over. */
    protected float m_6441_(T entity) { return 90f; }
}
