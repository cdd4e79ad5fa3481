// Stand-in for the host's class net.minecraft.world.level.block.entity.BaseContainerBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity holding item slots. */
public abstract class BaseContainerBlockEntity extends BlockEntity {
    private final ItemStack[] items;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = new ItemStack[size];
    }

    /** The stack in the slot (the empty stack when none). */
    public ItemStack m_8020_(int slot) {
        ItemStack s = slot >= 0 && slot < items.length ? items[slot] : null;
        return s == null ? ItemStack.f_41583_ : s;
    }

    /** Puts the stack in the slot. */
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= items.length) return;
        items[slot] = stack;
        m_6596_();
    }

}
