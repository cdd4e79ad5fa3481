// Stand-in for the host's class software.bernie.geckolib.renderer.GeoEntityRenderer: only what the mod uses.
package software.bernie.geckolib.renderer;

public class GeoEntityRenderer<T extends net.minecraft.world.entity.Entity & software.bernie.geckolib.core.animatable.GeoAnimatable> extends net.minecraft.client.renderer.entity.EntityRenderer<T> implements GeoRenderer<T> {
}
