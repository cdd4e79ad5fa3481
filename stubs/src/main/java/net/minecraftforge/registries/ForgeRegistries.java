// Stand-in for the host's class net.minecraftforge.registries.ForgeRegistries: only what the mod uses.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;

/** Forge's views of the game's registries (the same registry objects). */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = forge(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = forge(BuiltInRegistries.ITEM);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = forge(BuiltInRegistries.ENTITY_TYPE);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            forge(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = forge(BuiltInRegistries.f_256894_);
    public static final IForgeRegistry<Feature<?>> FEATURES = forge(BuiltInRegistries.FEATURE);

    @SuppressWarnings("unchecked")
    private static <T> IForgeRegistry<T> forge(Registry<T> registry) {
        // Hands back the game's registry object itself, cast to Forge's interface, whereas the
        // fields in Forge hold Forge's own ForgeRegistry objects, which are distinct from the
        // game's registries.
        return (IForgeRegistry<T>) registry;
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = key("block");
        public static final ResourceKey<Registry<Item>> ITEMS = key("item");
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = key("entity_type");
        public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES =
                key("block_entity_type");
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = key("sound_event");

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.createRegistryKey(new ResourceLocation(name));
        }

        private Keys() {}
    }
}
