// Stand-in for the host's class net.minecraft.core.Holder: only what the mod uses.
package net.minecraft.core;

public interface Holder<T> {
}
