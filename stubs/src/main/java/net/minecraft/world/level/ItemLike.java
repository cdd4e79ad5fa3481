// Stand-in for the host's class net.minecraft.world.level.ItemLike: only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something that stands for an item (an item, or a block through its block item). */
public interface ItemLike {
    /** The item (internal; an Item answers itself). */
    default Item asItem() {
        return this instanceof Item i ? i : null;
    }
}
