// Stand-in for the host's class software.bernie.geckolib.core.animation.AnimationProcessor: only what the mod uses.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** The bones of the current model, by name. */
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, CoreGeoBone> bones = new HashMap<>();

    public CoreGeoBone getBone(String name) { return bones.get(name); }

    public void registerBone(CoreGeoBone bone) { bones.put(bone.getName(), bone); }
}
