// Stand-in for the host's class software.bernie.geckolib.core.animation.AnimatableManager: only what the mod uses.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** Holds the animation controllers an animatable registers. */
public class AnimatableManager<T extends GeoAnimatable> {
    private final ControllerRegistrar registrar = new ControllerRegistrar();

    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(registrar);
    }

    public List<Object> controllers() { return registrar.controllers(); }

    public static final class ControllerRegistrar {
        private final List<Object> controllers = new ArrayList<>();

        /**
         * Takes any object and keeps duplicates in a list, whereas GeckoLib takes animation
         * controllers and keys them by name.
         */
        public ControllerRegistrar add(Object controller) {
            controllers.add(controller);
            return this;
        }

        public List<Object> controllers() { return Collections.unmodifiableList(controllers); }
    }
}
