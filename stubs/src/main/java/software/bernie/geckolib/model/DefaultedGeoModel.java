// Stand-in for the host's class software.bernie.geckolib.model.DefaultedGeoModel: only what the mod uses.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** Finds the files by one path: geo/&lt;subtype&gt;/&lt;path&gt;.geo.json, textures/&lt;subtype&gt;/&lt;path&gt;.png, animations/&lt;subtype&gt;/&lt;path&gt;.animation.json. */
public abstract class DefaultedGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animations;

    public DefaultedGeoModel(ResourceLocation assetSubpath) {
        String ns = assetSubpath.m_135827_(), path = assetSubpath.m_135815_();
        this.model = new ResourceLocation(ns, "geo/" + subtype() + "/" + path + ".geo.json");
        this.texture = new ResourceLocation(ns, "textures/" + subtype() + "/" + path + ".png");
        this.animations = new ResourceLocation(ns, "animations/" + subtype() + "/" + path + ".animation.json");
    }

    protected abstract String subtype();

    @Override
    public ResourceLocation getModelResource(T animatable) { return model; }

    @Override
    public ResourceLocation getTextureResource(T animatable) { return texture; }

    @Override
    public ResourceLocation getAnimationResource(T animatable) { return animations; }
}
