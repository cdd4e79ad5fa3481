// Stand-in for the host's class net.minecraft.world.level.block.entity.BaseContainerBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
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

    /** Adds Items: each stack with its Slot. */
    @Override
    public CompoundTag saveWithId(CompoundTag tag) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null || items[i].m_41619_()) continue;
            CompoundTag s = items[i].save(new CompoundTag());
            s.m_128405_("Slot", i);
            list.add(s);
        }
        tag.m_128365_("Items", list);
        return super.saveWithId(tag);
    }

    /** Reads Items. */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        for (Tag t : tag.m_128437_("Items", Tag.TYPE_COMPOUND)) items[((CompoundTag) t).m_128451_("Slot")] = ItemStack.of((CompoundTag) t);
    }
}
