// Stand-in for the host's class software.bernie.geckolib.model.GeoModel: only what the mod uses.
package software.bernie.geckolib.model;

public abstract class GeoModel<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
