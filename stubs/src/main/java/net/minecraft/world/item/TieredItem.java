// Stand-in for the host's class net.minecraft.world.item.TieredItem: only what the mod uses.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Item.Properties properties) { super(properties); }
}
