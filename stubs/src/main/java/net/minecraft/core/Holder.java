// Stand-in for the host's class net.minecraft.core.Holder: only what the mod uses.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A value, with its registry key (null when it is not a registered entry). */
public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return new Simple<>(null, value);
    }

    record Simple<T>(ResourceKey<T> key, T value) implements Holder<T> {}
}
