// Stand-in for the host's class net.minecraft.world.item.ItemStack: only what the mod uses.
package net.minecraft.world.item;

public final class ItemStack {
}
