// Stand-in for the host's class software.bernie.geckolib.model.DefaultedGeoModel: only what the mod uses.
package software.bernie.geckolib.model;

public abstract class DefaultedGeoModel<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> extends GeoModel<T> {
}
