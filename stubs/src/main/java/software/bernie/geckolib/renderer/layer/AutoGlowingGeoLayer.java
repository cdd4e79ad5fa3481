// Stand-in for the host's class software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer: only what the mod uses.
package software.bernie.geckolib.renderer.layer;

public class AutoGlowingGeoLayer<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> extends GeoRenderLayer<T> {
}
