// Stand-in for the host's class net.minecraft.tags.BlockTags: only what the mod uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** The vanilla block tags the mod names, with their plain vanilla members. */
public final class BlockTags {
    /** minecraft:logs */
    public static final TagKey<Block> f_13106_ = tag("logs", "#minecraft:oak_logs", "#minecraft:spruce_logs",
        "#minecraft:birch_logs", "#minecraft:jungle_logs", "#minecraft:acacia_logs", "#minecraft:dark_oak_logs",
        "crimson_stem", "warped_stem", "crimson_hyphae", "warped_hyphae");
    /** minecraft:leaves */
    public static final TagKey<Block> f_13035_ = tag("leaves", "oak_leaves", "spruce_leaves", "birch_leaves",
        "jungle_leaves", "acacia_leaves", "dark_oak_leaves", "mangrove_leaves", "cherry_leaves", "azalea_leaves",
        "flowering_azalea_leaves");
    /** minecraft:dirt */
    public static final TagKey<Block> f_144274_ = tag("dirt", "dirt", "grass_block", "podzol", "coarse_dirt",
        "mycelium", "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots");
    /** minecraft:sand */
    public static final TagKey<Block> f_13029_ = tag("sand", "sand", "red_sand", "suspicious_sand");
    /** minecraft:base_stone_overworld */
    public static final TagKey<Block> f_13061_ = tag("base_stone_overworld", "stone", "granite", "diorite",
        "andesite", "tuff", "deepslate");
    /** minecraft:snow */
    public static final TagKey<Block> f_144279_ = tag("snow", "snow", "snow_block", "powder_snow");
    /** minecraft:terracotta */
    public static final TagKey<Block> f_198156_ = tag("terracotta", "terracotta", "white_terracotta",
        "orange_terracotta", "magenta_terracotta", "light_blue_terracotta", "yellow_terracotta", "lime_terracotta",
        "pink_terracotta", "gray_terracotta", "light_gray_terracotta", "cyan_terracotta", "purple_terracotta",
        "blue_terracotta", "brown_terracotta", "green_terracotta", "red_terracotta", "black_terracotta");
    /** minecraft:trapdoors */
    public static final TagKey<Block> f_13036_ = tag("trapdoors", "oak_trapdoor", "spruce_trapdoor",
        "birch_trapdoor", "jungle_trapdoor", "acacia_trapdoor", "dark_oak_trapdoor", "iron_trapdoor");
    /** minecraft:fences */
    public static final TagKey<Block> f_13049_ = tag("fences", "oak_fence", "spruce_fence", "birch_fence",
        "jungle_fence", "acacia_fence", "dark_oak_fence", "nether_brick_fence");

    static {
        // Only these six wood tags get members; the game's minecraft:logs also reaches mangrove
        // and cherry logs, which are absent here.
        for (String wood : new String[]{"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"}) {
            TagKey.addDefaults("minecraft:block", "minecraft:" + wood + "_logs", wood + "_log", wood + "_wood",
                "stripped_" + wood + "_log", "stripped_" + wood + "_wood");
        }
    }

    private BlockTags() {
    }

    /**
     * Besides making the key, this seeds fixed members; in the game a tag key holds no members,
     * and they come from the loaded data packs.
     */
    private static TagKey<Block> tag(String name, String... members) {
        TagKey<Block> key = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name));
        TagKey.addDefaults("minecraft:block", key.location().toString(), members);
        return key;
    }
}
