// Stand-in for the host's class net.minecraft.core.Registry: only what the mod uses.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** An ordered map between ids and values (see MappedRegistry). */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The entry under this id, or null. */
    T get(ResourceLocation id);

    /** The id of this value, or null when it is not registered. */
    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    /** The value as a holder (keyed when it is registered). */
    Holder<T> m_263177_(T value);

    /** This registry as a lookup by key. */
    default HolderLookup<T> m_255303_() {
        return key -> {
            T value = get(key.m_135782_());
            return value == null ? Optional.empty() : Optional.of(m_263177_(value));
        };
    }

    /** Adds an entry; an id already taken by another value is an error. */
    <V extends T> V registerEntry(ResourceLocation id, V value);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return registry.registerEntry(id, value);
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return registry.registerEntry(new ResourceLocation(id), value);
    }
}
