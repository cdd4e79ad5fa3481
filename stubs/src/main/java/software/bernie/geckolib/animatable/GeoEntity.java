// Stand-in for the host's class software.bernie.geckolib.animatable.GeoEntity: only what the mod uses.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends software.bernie.geckolib.core.animatable.GeoAnimatable {
}
