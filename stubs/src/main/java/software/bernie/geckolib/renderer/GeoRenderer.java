// Stand-in for the host's class software.bernie.geckolib.renderer.GeoRenderer: only what the mod uses.
package software.bernie.geckolib.renderer;

public interface GeoRenderer<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
