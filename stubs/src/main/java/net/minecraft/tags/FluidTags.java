// Stand-in for the host's class net.minecraft.tags.FluidTags: only what the mod uses.
package net.minecraft.tags;

public class FluidTags {
}
