// Stand-in for the host's class software.bernie.geckolib.cache.object.BakedGeoModel: only what the mod uses.
package software.bernie.geckolib.cache.object;

/** A baked .geo.json model (the stand-in loads no geometry). */
public class BakedGeoModel {
    public BakedGeoModel() {}
}
