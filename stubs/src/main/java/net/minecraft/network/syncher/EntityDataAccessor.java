// Stand-in for the host's class net.minecraft.network.syncher.EntityDataAccessor: only what the mod uses.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
