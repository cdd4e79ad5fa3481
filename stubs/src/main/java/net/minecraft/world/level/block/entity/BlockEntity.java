// Stand-in for the host's class net.minecraft.world.level.block.entity.BlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Data kept at one block position, with its type, level and state. */
public abstract class BlockEntity {
    /** The position. */
    public final BlockPos f_58858_;
    private final BlockEntityType<?> type;
    private BlockState blockState;
    private Level level;
    private boolean removed;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** The level, or null before it is placed. */
    public Level m_58904_() {
        return level;
    }

    /** The block state it belongs to. */
    public BlockState m_58900_() {
        return blockState;
    }

    /** Marks the data as changed (the stand-in saves every block entity with its chunk when the server stops). */
    public void m_6596_() {
    }

    /** Reads saved data (Forge's ForgeData too); subclasses read theirs. */
    public void m_142466_(CompoundTag tag) {
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
    }

    /** Forge: free-form data kept with the block entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Forge: the box inside which it is drawn. */
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_);
    }

    // ---- internal, for the level ----

    /** The saved data m_142466_ reads back: the type's id, x, y, z and ForgeData; subclasses add theirs. */
    public CompoundTag saveWithId(CompoundTag tag) {
        ResourceLocation id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
        if (id != null) tag.m_128359_("id", id.toString());
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        return tag;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved() {
        removed = true;
    }

}
