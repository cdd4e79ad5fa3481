// Stand-in for the host's class net.minecraft.resources.ResourceLocation: only what the mod uses.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
}
