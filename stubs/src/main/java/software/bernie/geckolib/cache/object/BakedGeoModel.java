// Stand-in for the host's class software.bernie.geckolib.cache.object.BakedGeoModel: only what the mod uses.
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

/** The bone tree of a loaded .geo.json model. */
public class BakedGeoModel {
    private final List<GeoBone> topLevelBones;

    public BakedGeoModel(List<GeoBone> topLevelBones) {
        this.topLevelBones = topLevelBones;
    }

    public List<GeoBone> topLevelBones() { return topLevelBones; }

    public Optional<GeoBone> getBone(String name) {
        return find(topLevelBones, name);
    }

    private static Optional<GeoBone> find(List<GeoBone> bones, String name) {
        for (GeoBone b : bones) {
            if (b.getName().equals(name)) return Optional.of(b);
            Optional<GeoBone> c = find(b.getChildBones(), name);
            if (c.isPresent()) return c;
        }
        return Optional.empty();
    }
}
