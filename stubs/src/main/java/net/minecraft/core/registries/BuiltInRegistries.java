// Stand-in for the host's class net.minecraft.core.registries.BuiltInRegistries: only what the mod uses.
package net.minecraft.core.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * The game's registries, one per kind, in the game's order (the order registration events fire
 * in). Vanilla constants add themselves from their holders' static initialisers; mod entries come
 * through DeferredRegister.
 */
public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new LinkedHashMap<>();

    /** Sound events (the mod's name for this registry). */
    public static final Registry<SoundEvent> f_256894_ = create("sound_event");
    public static final Registry<MobEffect> MOB_EFFECT = create("mob_effect");
    /** Blocks (the mod's name for this registry). */
    public static final Registry<Block> f_256975_ = create("block");
    public static final Registry<EntityType<?>> ENTITY_TYPE = create("entity_type");
    public static final Registry<Item> ITEM = create("item");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create("particle_type");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create("block_entity_type");
    public static final Registry<Attribute> ATTRIBUTE = create("attribute");
    public static final Registry<Codec<? extends ChunkGenerator>> CHUNK_GENERATOR = create("chunk_generator");
    public static final Registry<Feature<?>> FEATURE = create("worldgen/feature");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create("creative_mode_tab");

    private static <T> Registry<T> create(String name) {
        ResourceKey<Registry<T>> key = ResourceKey.createRegistryKey(new ResourceLocation(name));
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        BY_KEY.put(key, registry);
        return registry;
    }

    /** The registry with this key, or null (for instance for dimensions, which are per server). */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BY_KEY.get(key);
    }

    /** Every registry, in the game's order. */
    public static Collection<Registry<?>> all() {
        return List.copyOf(BY_KEY.values());
    }
}
