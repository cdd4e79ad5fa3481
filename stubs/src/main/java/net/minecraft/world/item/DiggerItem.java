// Stand-in for the host's class net.minecraft.world.item.DiggerItem: only what the mod uses.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(Item.Properties properties) { super(properties); }
}
