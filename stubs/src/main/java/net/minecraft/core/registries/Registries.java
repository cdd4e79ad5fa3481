// Stand-in for the host's class net.minecraft.core.registries.Registries: only what the mod uses.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** Registry keys, by the names the mod uses. */
public class Registries {
    /** Blocks. */
    public static final ResourceKey<Registry<Block>> f_256747_ = key("block");
    /** Dimensions: the keys of a server's levels. */
    public static final ResourceKey<Registry<Level>> f_256858_ = key("dimension");
    /** Chunk generator codecs, by generator type. */
    public static final ResourceKey<Registry<Codec<? extends ChunkGenerator>>> f_256783_ = key("chunk_generator");
    /** Creative mode tabs. */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = key("creative_mode_tab");

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(new ResourceLocation(name));
    }
}
