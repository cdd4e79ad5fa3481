// Stand-in for the host's class software.bernie.geckolib.cache.object.BakedGeoModel: only what the mod uses.
package software.bernie.geckolib.cache.object;

public class BakedGeoModel {
}
