// Stand-in for the host's class net.minecraft.resources.ResourceKey: only what the mod uses.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

/**
 * A registry name plus an entry id. Keys are interned: creating the same key twice returns the
 * same object, so == compares them.
 */
public class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");
    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registryName, ResourceLocation location) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registryName + " / " + location,
                k -> new ResourceKey<>(registryName, location));
    }

    /** The key of entry {@code location} in the registry named by {@code registry}. */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry,
                                               ResourceLocation location) {
        return intern(registry.location, location);
    }

    /** The key naming a registry itself. */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation name) {
        return intern(ROOT, name);
    }

    /** The entry id. */
    public ResourceLocation m_135782_() {
        return location;
    }

    /** The name of the registry this key belongs to. */
    public ResourceLocation registry() {
        return registryName;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
