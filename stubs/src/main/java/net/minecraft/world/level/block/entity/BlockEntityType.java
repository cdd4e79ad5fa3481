// Stand-in for the host's class net.minecraft.world.level.block.entity.BlockEntityType: only what the mod uses.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity: how to make one and which blocks carry it. */
public class BlockEntityType<T extends BlockEntity> {
    // Internal names for the vanilla types the stand-in blocks use.
    public static final BlockEntityType<ChestBlockEntity> CHEST = vanilla("chest", ChestBlockEntity::new);
    public static final BlockEntityType<BarrelBlockEntity> BARREL = vanilla("barrel", BarrelBlockEntity::new);
    public static final BlockEntityType<SignBlockEntity> SIGN = vanilla("sign", SignBlockEntity::new);
    public static final BlockEntityType<LecternBlockEntity> LECTERN = vanilla("lectern", LecternBlockEntity::new);
    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = vanilla("furnace", FurnaceBlockEntity::new);

    private final BlockEntitySupplier<? extends T> factory;
    /** The blocks that carry this type (internal). */
    public final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> vanilla(String id, BlockEntitySupplier<T> factory) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, new ResourceLocation("minecraft", id),
            new BlockEntityType<>(factory, Set.of()));
    }

    /** A new block entity (internal). */
    public T create(BlockPos pos, BlockState state) {
        return factory.m_155267_(pos, state);
    }

    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        /** A builder for the factory and the blocks that carry it. */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>(factory, Set.of(blocks));
        }

        /** The type (the data-fixer type is ignored). */
        public BlockEntityType<T> m_58966_(Object dataFixerType) {
            return new BlockEntityType<>(factory, validBlocks);
        }
    }
}
