package com.lorvetia.registry;

import com.lorvetia.block.entity.RiftBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Block-entity registrations (just the Rift). */
public final class ModBlockEntities {

    /**
     * Every entry on this register is created under the "lorvetia" namespace, the same one
     * ModBlocks.BLOCKS uses.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "lorvetia");

    /**
     * ModBlocks.RIFT.get() runs only inside the supplier, so the block is looked up when this
     * entry is built, not when the class loads.
     */
    public static final RegistryObject<BlockEntityType<RiftBlockEntity>> RIFT =
            BLOCK_ENTITIES.register("rift", () -> BlockEntityType.Builder
                    .m_155273_(RiftBlockEntity::new, ModBlocks.RIFT.get()).m_58966_(null));

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModBlockEntities() {}
}
