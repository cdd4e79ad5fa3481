// Stand-in for the host's class net.minecraft.resources.ResourceKey: only what the mod uses.
package net.minecraft.resources;

public class ResourceKey<T> {
}
