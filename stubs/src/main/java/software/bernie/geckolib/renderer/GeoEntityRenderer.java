// Stand-in for the host's class software.bernie.geckolib.renderer.GeoEntityRenderer: only what the mod uses.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Renders a GeckoLib entity: rotations, model animation, colour, render type and layers. */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected T animatable;
    protected float scaleWidth = 1f;
    protected float scaleHeight = 1f;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T> withScale(float scale) { return withScale(scale, scale); }

    public GeoEntityRenderer<T> withScale(float width, float height) {
        this.scaleWidth = width;
        this.scaleHeight = height;
        return this;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) {
        renderLayers.add(layer);
        return this;
    }

    public List<GeoRenderLayer<T>> getRenderLayers() { return renderLayers; }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    @Override
    public T getAnimatable() { return animatable; }

    @Override
    public ResourceLocation getTextureLocation(T animatable) { return model.getTextureResource(animatable); }

    @Override
    public ResourceLocation m_5478_(T entity) { return getTextureLocation(entity); }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        this.animatable = entity;
        pose.m_85836_();
        // bodyYaw is taken from the entity's current value with no blend by partialTick, whereas
        // GeckoLib interpolates a living entity's previous and current body yaw.
        float bodyYaw = entity instanceof LivingEntity l ? l.f_20883_ : entity.m_146908_();
        applyRotations(entity, pose, entity.f_19797_ + partialTick, bodyYaw, partialTick);
        pose.m_85841_(scaleWidth, scaleHeight, scaleWidth);
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        // Limb swing is always zero and moving is always false, and no animation controllers run
        // first, whereas GeckoLib derives these values from the entity and plays its controllers
        // before this custom posing.
        model.setCustomAnimations(entity, entity.m_19879_(), new AnimationState<>(entity, 0f, 0f, partialTick, false));
        Color color = getRenderColor(entity, partialTick, light);
        RenderType type = getRenderType(entity, getTextureLocation(entity), buffers, partialTick);
        VertexConsumer buffer = type == null ? null : buffers.m_6299_(type);
        if (buffer != null) {
            // reRender has an empty body in this stub, so the model itself puts no vertices in the
            // buffer and only layers can draw, whereas GeckoLib renders every baked bone at this
            // step.
            reRender(baked, pose, buffers, entity, type, buffer, partialTick, light, OverlayTexture.f_118083_,
                    color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat());
        }
        for (GeoRenderLayer<T> layer : renderLayers) {
            layer.render(pose, entity, baked, type, buffers, buffer, partialTick, light, OverlayTexture.f_118083_);
        }
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffers, light);
    }

    /** Turns the model to the body's yaw and tips it over while dying. */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick) {
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180f - rotationYaw));
        if (animatable instanceof LivingEntity living && living.f_20919_ > 0) {
            float f = Math.min(1f, (living.f_20919_ + partialTick - 1f) / 20f * 1.6f);
            poseStack.m_252781_(Axis.f_252403_.m_252977_((float) Math.sqrt(Math.max(0f, f)) * getDeathMaxRotation(animatable)));
        }
    }

    protected float getDeathMaxRotation(T animatable) { return 90f; }
}
