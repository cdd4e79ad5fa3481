// Stand-in for the host's class net.minecraft.network.syncher.EntityDataSerializer: only what the mod uses.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
