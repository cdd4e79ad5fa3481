// Stand-in for the host's class net.minecraft.core.HolderGetter: only what the mod uses.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Looks entries up by key. */
public interface HolderGetter<T> {
    Optional<Holder<T>> get(ResourceKey<T> key);
}
