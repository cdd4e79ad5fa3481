// Stand-in for the host's class net.minecraft.world.item.SwordItem: only what the mod uses.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Item.Properties properties) { super(properties); }
}
