// Stand-in for the host's class net.minecraft.world.item.BucketItem: only what the mod uses.
package net.minecraft.world.item;

public class BucketItem extends Item {
    public BucketItem(Item.Properties properties) { super(properties); }
}
