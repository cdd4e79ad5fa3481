// Stand-in for the host's class net.minecraftforge.common.ForgeSpawnEggItem: only what the mod uses.
package net.minecraftforge.common;

public class ForgeSpawnEggItem extends net.minecraft.world.item.SpawnEggItem {
}
