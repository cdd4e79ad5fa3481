// Stand-in for the host's class net.minecraft.core.Registry: only what the mod uses.
package net.minecraft.core;

public interface Registry<T> {
}
