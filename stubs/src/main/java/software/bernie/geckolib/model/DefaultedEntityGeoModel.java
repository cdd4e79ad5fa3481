// Stand-in for the host's class software.bernie.geckolib.model.DefaultedEntityGeoModel: only what the mod uses.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;

/** An entity model; with turnsHead the "head" bone follows the entity's head yaw and pitch. */
public class DefaultedEntityGeoModel<T extends GeoAnimatable> extends DefaultedGeoModel<T> {
    private final boolean turnsHead;

    public DefaultedEntityGeoModel(ResourceLocation assetSubpath) {
        this(assetSubpath, false);
    }

    public DefaultedEntityGeoModel(ResourceLocation assetSubpath, boolean turnsHead) {
        super(assetSubpath);
        this.turnsHead = turnsHead;
    }

    @Override
    protected String subtype() { return "entity"; }

    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        if (!turnsHead || !(animatable instanceof LivingEntity living)) return;
        CoreGeoBone head = getAnimationProcessor().getBone("head");
        if (head == null) return;
        head.setRotX(head.getInitialSnapshot().getRotX() - (float) Math.toRadians(living.m_146909_()));
        // Both angles are read straight off the entity and subtracted from the bone's initial
        // rotation, whereas GeckoLib sets the rotation from the head data in the animation state.
        head.setRotY(head.getInitialSnapshot().getRotY() - (float) Math.toRadians(living.f_20885_ - living.f_20883_));
    }
}
