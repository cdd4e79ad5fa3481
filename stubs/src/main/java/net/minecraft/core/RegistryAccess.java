// Stand-in for the host's class net.minecraft.core.RegistryAccess: only what the mod uses.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Access to registries by key; BUILTIN serves the game's built-in registries. */
public interface RegistryAccess {
    <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key);

    RegistryAccess BUILTIN = new RegistryAccess() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
            return Optional.ofNullable((Registry<T>) BuiltInRegistries.registry((ResourceKey) key));
        }
    };
}
