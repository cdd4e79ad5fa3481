// Stand-in for the host's class net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** A container whose contents may come from a loot table when first opened. */
public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    private ResourceLocation lootTable;
    private long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state, size);
    }

    /** Sets the loot table and its seed. */
    public void m_59626_(ResourceLocation table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
    }

    /** The loot table still to be rolled, or null (internal). */
    public ResourceLocation getLootTable() {
        return lootTable;
    }

    /** The seed for the loot table (internal). */
    public long getLootTableSeed() {
        return lootTableSeed;
    }
}
