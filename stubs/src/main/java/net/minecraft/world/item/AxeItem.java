// Stand-in for the host's class net.minecraft.world.item.AxeItem: only what the mod uses.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Item.Properties properties) { super(properties); }
}
