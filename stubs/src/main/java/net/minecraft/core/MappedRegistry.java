// Stand-in for the host's class net.minecraft.core.MappedRegistry: only what the mod uses.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/** The registry used for every kind: entries kept in registration order. */
public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Unlike the game's registry, this one is never frozen, so entries can be added at any time;
     * registering the same value again under the same id is accepted and returns it.
     */
    @Override
    public synchronized <V extends T> V registerEntry(ResourceLocation id, V value) {
        if (id == null || value == null) throw new NullPointerException("null id or value for " + key);
        T old = byLocation.get(id);
        if (old == value) return value;
        if (old != null) throw new IllegalStateException("Adding duplicate key '" + id + "' to " + key);
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to " + key);
        }
        byLocation.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public synchronized T get(ResourceLocation id) {
        return id == null ? null : byLocation.get(id);
    }

    @Override
    public synchronized ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public synchronized Set<ResourceLocation> keySet() {
        return new LinkedHashSet<>(byLocation.keySet());
    }

    @Override
    public Holder<T> m_263177_(T value) {
        ResourceLocation id = getKey(value);
        return new Holder.Simple<>(id == null ? null : ResourceKey.m_135785_(key, id), value);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return List.copyOf(byLocation.values()).iterator();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceKey<Registry<T>> getRegistryKey() {
        return (ResourceKey<Registry<T>>) key;
    }

    @Override
    public T getValue(ResourceLocation id) {
        return get(id);
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
