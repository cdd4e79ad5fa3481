// Stand-in for the host's class software.bernie.geckolib.core.animation.AnimationState: only what the mod uses.
package software.bernie.geckolib.core.animation;

public class AnimationState<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
