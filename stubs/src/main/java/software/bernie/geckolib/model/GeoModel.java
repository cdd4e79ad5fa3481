// Stand-in for the host's class software.bernie.geckolib.model.GeoModel: only what the mod uses.
package software.bernie.geckolib.model;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

/** Where an animatable's model, texture and animations live; the stand-in bakes no bones. */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final BakedGeoModel EMPTY = new BakedGeoModel();
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public AnimationProcessor<T> getAnimationProcessor() { return processor; }

    public BakedGeoModel getBakedModel(ResourceLocation location) { return EMPTY; }

    /** Called each render; models add their own posing here. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {}

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.entityCutout(texture);
    }
}
