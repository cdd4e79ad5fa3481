// Stand-in for the host's class net.minecraft.network.syncher.EntityDataSerializer: only what the mod uses.
package net.minecraft.network.syncher;

/** The kind of a synced value; the stand-in keeps values in memory, so it only copies them. */
public interface EntityDataSerializer<T> {
}
