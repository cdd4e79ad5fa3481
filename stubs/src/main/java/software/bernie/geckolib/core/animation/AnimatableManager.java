// Stand-in for the host's class software.bernie.geckolib.core.animation.AnimatableManager: only what the mod uses.
package software.bernie.geckolib.core.animation;

public class AnimatableManager<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
    public static final class ControllerRegistrar {}
}
