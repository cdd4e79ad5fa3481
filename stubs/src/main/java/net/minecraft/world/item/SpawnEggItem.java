// Stand-in for the host's class net.minecraft.world.item.SpawnEggItem: only what the mod uses.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
}
