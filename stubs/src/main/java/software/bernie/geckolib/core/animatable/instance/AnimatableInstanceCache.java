// Stand-in for the host's class software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache: only what the mod uses.
package software.bernie.geckolib.core.animatable.instance;

public abstract class AnimatableInstanceCache {
}
