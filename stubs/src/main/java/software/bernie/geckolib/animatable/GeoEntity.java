// Stand-in for the host's class software.bernie.geckolib.animatable.GeoEntity: only what the mod uses.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** An animated entity. */
public interface GeoEntity extends GeoAnimatable {
}
