// Stand-in for the host's class net.minecraft.tags.TagKey: only what the mod uses.
package net.minecraft.tags;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A named tag of one registry. Members come from the built-in defaults the stand-in gives the
 * vanilla tags the mod names, plus every data/&lt;ns&gt;/tags/&lt;dir&gt;/&lt;path&gt;.json on the class path.
 */
public final class TagKey<T> {
    private static final Map<String, Set<String>> DEFAULTS = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> RESOLVED = new ConcurrentHashMap<>();

    private static volatile int generation;

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private volatile Set<String> cached;
    private volatile int cachedGeneration = -1;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** The tag with this id in the registry. */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        // A fresh key is built on each call, while the game interns keys, so compare keys with
        // equals rather than ==.
        return new TagKey<>(registry, location);
    }

    /** The registry this tag belongs to (internal). */
    public ResourceKey<? extends Registry<T>> registry() {
        return registry;
    }

    /** The tag's id (internal). */
    public ResourceLocation location() {
        return location;
    }

    /** Whether the entry with this id is a member (internal). */
    public boolean contains(ResourceLocation id) {
        return id != null && members().contains(id.toString());
    }

    /** All member ids (internal). */
    public Set<String> members() {
        // In the game, members come from the tags loaded with the server's data packs; here they
        // come from defaults and class-path files, and they are cached until reload bumps the
        // generation.
        int gen = generation;
        Set<String> c = cached;
        if (c == null || cachedGeneration != gen) {
            c = resolve(registryName(), location.toString(), new LinkedHashSet<>());
            cached = c;
            cachedGeneration = gen;
        }
        return c;
    }

    /** Adds built-in members to a tag of the registry (internal; used for vanilla and Forge tags). */
    public static void addDefaults(String registryName, String tag, String... ids) {
        Set<String> set = DEFAULTS.computeIfAbsent(registryName + "|" + tag, k -> ConcurrentHashMap.newKeySet());
        for (String id : ids) set.add(id.startsWith("#") || id.contains(":") ? id : "minecraft:" + id);
        reload();
    }

    /** Forgets loaded tag files so they are read again (internal). */
    public static void reload() {
        RESOLVED.clear();
        generation++;
    }

    private String registryName() {
        return registry.m_135782_().toString();
    }

    private static Set<String> resolve(String registryName, String tag, Set<String> visiting) {
        String key = registryName + "|" + tag;
        Set<String> done = RESOLVED.get(key);
        if (done != null) return done;
        if (!visiting.add(key)) return Collections.emptySet();
        Set<String> raw = new LinkedHashSet<>(DEFAULTS.getOrDefault(key, Collections.emptySet()));
        loadFiles(registryName, tag, raw);
        Set<String> out = new LinkedHashSet<>();
        for (String v : raw) {
            if (v.startsWith("#")) out.addAll(resolve(registryName, normalise(v.substring(1)), visiting));
            else out.add(normalise(v));
        }
        Set<String> result = Collections.unmodifiableSet(out);
        RESOLVED.put(key, result);
        return result;
    }

    private static String normalise(String id) {
        return id.contains(":") ? id : "minecraft:" + id;
    }

    private static String directory(String registryName) {
        String path = registryName.startsWith("minecraft:") ? registryName.substring(10) : registryName;
        return switch (path) {
            case "block", "item", "fluid", "entity_type", "game_event" -> path + "s";
            default -> path;
        };
    }

    private static void loadFiles(String registryName, String tag, Set<String> into) {
        ResourceLocation t = new ResourceLocation(tag);
        String file = "data/" + t.m_135827_() + "/tags/" + directory(registryName) + "/" + t.m_135815_() + ".json";
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = TagKey.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources(file);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream();
                     Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    if (o.has("replace") && o.get("replace").getAsBoolean()) into.clear();
                    if (!o.has("values")) continue;
                    for (JsonElement e : o.getAsJsonArray("values")) {
                        // Object entries keep only their id. The required flag is ignored and no
                        // id is checked against a registry, whereas the game drops missing
                        // optional entries and fails on a missing required one.
                        into.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read tag file " + file, e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> k && k.registry == registry && k.location.equals(location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, location);
    }

    @Override
    public String toString() {
        return "TagKey[" + registryName() + " / " + location + "]";
    }
}
