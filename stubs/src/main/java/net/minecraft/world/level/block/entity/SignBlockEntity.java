// Stand-in for the host's class net.minecraft.world.level.block.entity.SignBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();
    private boolean waxed;

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SIGN, pos, state);
    }

    /** Reads front_text, back_text and is_waxed. */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("front_text")) frontText = SignText.fromTag(tag.m_128469_("front_text"));
        if (tag.m_128441_("back_text")) backText = SignText.fromTag(tag.m_128469_("back_text"));
        if (tag.m_128441_("is_waxed")) waxed = tag.m_128471_("is_waxed");
    }

    /** Adds front_text, back_text and is_waxed. */
    @Override
    public CompoundTag saveWithId(CompoundTag tag) {
        tag.m_128365_("front_text", frontText.toTag());
        tag.m_128365_("back_text", backText.toTag());
        tag.m_128379_("is_waxed", waxed);
        return super.saveWithId(tag);
    }

    /** Sets the text of one side. */
    public boolean m_276956_(SignText text, boolean front) {
        if (front) frontText = text;
        else backText = text;
        m_6596_();
        return true;
    }

    /** Waxes or unwaxes the sign; answers whether it changed. */
    public boolean m_277031_(boolean waxed) {
        if (this.waxed == waxed) return false;
        this.waxed = waxed;
        m_6596_();
        return true;
    }

    /** The front text. */
    public SignText m_277142_() {
        return frontText;
    }

    /** Whether the sign is waxed (internal). */
    public boolean isWaxed() {
        return waxed;
    }
}
