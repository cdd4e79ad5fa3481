// Stand-in for the host's class software.bernie.geckolib.core.animation.AnimationState: only what the mod uses.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** The state one render pass animates with. */
public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final float limbSwing;
    private final float limbSwingAmount;
    private final float partialTick;
    private final boolean moving;

    public AnimationState(T animatable, float limbSwing, float limbSwingAmount, float partialTick, boolean moving) {
        this.animatable = animatable;
        this.limbSwing = limbSwing;
        this.limbSwingAmount = limbSwingAmount;
        this.partialTick = partialTick;
        this.moving = moving;
    }

    public T getAnimatable() { return animatable; }

    public float getLimbSwing() { return limbSwing; }

    public float getLimbSwingAmount() { return limbSwingAmount; }

    public float getPartialTick() { return partialTick; }

    public boolean isMoving() { return moving; }
}
