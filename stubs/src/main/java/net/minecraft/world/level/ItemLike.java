// Stand-in for the host's class net.minecraft.world.level.ItemLike: only what the mod uses.
package net.minecraft.world.level;

public interface ItemLike {
}
