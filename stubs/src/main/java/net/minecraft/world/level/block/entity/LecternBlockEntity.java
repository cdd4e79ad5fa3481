// Stand-in for the host's class net.minecraft.world.level.block.entity.LecternBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class LecternBlockEntity extends BlockEntity {
    private ItemStack book = ItemStack.f_41583_;

    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.LECTERN, pos, state);
    }

    /** Puts the book on the lectern. */
    public void m_59536_(ItemStack book) {
        this.book = book == null ? ItemStack.f_41583_ : book;
        m_6596_();
    }

    /** Adds Book. */
    @Override
    public CompoundTag saveWithId(CompoundTag tag) {
        if (!book.m_41619_()) tag.m_128365_("Book", book.save(new CompoundTag()));
        return super.saveWithId(tag);
    }

    /** Reads Book. */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("Book")) book = ItemStack.of(tag.m_128469_("Book"));
    }

    /** The book (internal). */
    public ItemStack getBook() {
        return book;
    }
}
