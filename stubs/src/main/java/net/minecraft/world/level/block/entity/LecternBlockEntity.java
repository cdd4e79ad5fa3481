// Stand-in for the host's class net.minecraft.world.level.block.entity.LecternBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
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

    /** The book (internal). */
    public ItemStack getBook() {
        return book;
    }
}
