// Stand-in for the host's class net.minecraft.world.entity.player.Inventory: only what the mod uses.
package net.minecraft.world.entity.player;

public class Inventory {
}
