// Stand-in for the host's class net.minecraft.world.item.BlockItem: only what the mod uses.
package net.minecraft.world.item;

public class BlockItem extends Item {
}
