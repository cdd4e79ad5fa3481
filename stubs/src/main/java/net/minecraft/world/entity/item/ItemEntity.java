// Stand-in for the host's class net.minecraft.world.entity.item.ItemEntity: only what the mod uses.
package net.minecraft.world.entity.item;

public class ItemEntity extends net.minecraft.world.entity.Entity {
}
