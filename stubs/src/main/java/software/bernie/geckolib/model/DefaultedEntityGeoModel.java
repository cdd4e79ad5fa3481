// Stand-in for the host's class software.bernie.geckolib.model.DefaultedEntityGeoModel: only what the mod uses.
package software.bernie.geckolib.model;

public class DefaultedEntityGeoModel<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> extends DefaultedGeoModel<T> {
}
