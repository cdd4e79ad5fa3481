// Stand-in for the host's class net.minecraftforge.registries.RegistryObject: only what the mod uses.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A reference to a registry entry that is filled in when the registry registration runs. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private volatile T value;

    RegistryObject(ResourceLocation id, ResourceKey<? extends Registry<?>> registryKey) {
        this.id = id;
        this.registryKey = registryKey;
    }

    void updateReference(T newValue) {
        this.value = newValue;
    }

    /** The registered value; throws when the registration has not run yet. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T get() {
        T v = value;
        if (v == null) {
            Registry<?> r = BuiltInRegistries.registry((ResourceKey) registryKey);
            if (r != null) v = value = (T) r.get(id);
        }
        return Objects.requireNonNull(v, () -> "Registry Object not present: " + id);
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isPresent() {
        if (value != null) return true;
        try {
            get();
            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
