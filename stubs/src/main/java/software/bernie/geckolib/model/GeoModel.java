// Stand-in for the host's class software.bernie.geckolib.model.GeoModel: only what the mod uses.
package software.bernie.geckolib.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

/**
 * Where an animatable's model, texture and animations live. The model's bones are read from the
 * .geo.json on the class path (assets/&lt;namespace&gt;/&lt;path&gt;); a missing file gives a model with no bones.
 */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, BakedGeoModel> BAKED = new HashMap<>();
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();
    private BakedGeoModel current;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public AnimationProcessor<T> getAnimationProcessor() { return processor; }

    /** The bone tree of a model file; its bones become this model's animatable bones. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel model = BAKED.computeIfAbsent(location, GeoModel::load);
        if (model != current) {
            current = model;
            processor.clearBones();
            register(model.topLevelBones());
        }
        return model;
    }

    private void register(List<GeoBone> bones) {
        for (GeoBone b : bones) {
            processor.registerBone(b);
            register(b.getChildBones());
        }
    }

    /** Called each render after the bones are reset; models add their own posing here. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {}

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.entityCutout(texture);
    }

    private static BakedGeoModel load(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        List<GeoBone> top = new ArrayList<>();
        try (InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return new BakedGeoModel(top);
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray geos = root.getAsJsonArray("minecraft:geometry");
            if (geos == null || geos.isEmpty()) return new BakedGeoModel(top);
            JsonArray bones = geos.get(0).getAsJsonObject().getAsJsonArray("bones");
            Map<String, GeoBone> byName = new LinkedHashMap<>();
            Map<String, String> parents = new HashMap<>();
            if (bones != null) {
                for (JsonElement e : bones) {
                    JsonObject b = e.getAsJsonObject();
                    String name = b.get("name").getAsString();
                    float[] rot = {0, 0, 0};
                    JsonArray r = b.getAsJsonArray("rotation");
                    if (r != null) for (int i = 0; i < 3 && i < r.size(); i++) rot[i] = (float) Math.toRadians(r.get(i).getAsFloat());
                    GeoBone bone = new GeoBone(name, -rot[0], -rot[1], rot[2]);
                    if (b.has("parent")) parents.put(name, b.get("parent").getAsString());
                    byName.put(name, bone);
                }
            }
            byName.forEach((name, bone) -> {
                GeoBone parent = byName.get(parents.get(name));
                if (parent != null) parent.getChildBones().add(bone);
                else top.add(bone);
            });
        } catch (Exception e) {
            throw new RuntimeException("Unable to read model " + location, e);
        }
        return new BakedGeoModel(top);
    }
}
