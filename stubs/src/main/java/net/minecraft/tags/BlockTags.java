// Stand-in for the host's class net.minecraft.tags.BlockTags: only what the mod uses.
package net.minecraft.tags;

public class BlockTags {
}
