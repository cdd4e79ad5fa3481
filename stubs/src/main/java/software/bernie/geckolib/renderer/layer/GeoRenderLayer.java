// Stand-in for the host's class software.bernie.geckolib.renderer.layer.GeoRenderLayer: only what the mod uses.
package software.bernie.geckolib.renderer.layer;

public abstract class GeoRenderLayer<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
