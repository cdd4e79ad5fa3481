// Stand-in for the host's class software.bernie.geckolib.core.animatable.model.CoreGeoBone: only what the mod uses.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
}
