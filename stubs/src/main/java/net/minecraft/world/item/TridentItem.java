// Stand-in for the host's class net.minecraft.world.item.TridentItem: only what the mod uses.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) { super(properties); }
}
