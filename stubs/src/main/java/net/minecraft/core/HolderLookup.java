// Stand-in for the host's class net.minecraft.core.HolderLookup: only what the mod uses.
package net.minecraft.core;

/** A registry's entries as a HolderGetter (what Registry.m_255303_ gives). */
public interface HolderLookup<T> extends HolderGetter<T> {
}
