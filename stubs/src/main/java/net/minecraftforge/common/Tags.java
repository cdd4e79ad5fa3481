// Stand-in for the host's class net.minecraftforge.common.Tags: only what the mod uses.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Forge's common tags the mod names, with their plain vanilla members. */
public class Tags {
    public static class Blocks {
        /** forge:glass */
        public static final TagKey<net.minecraft.world.level.block.Block> GLASS = tag("glass", "glass", "tinted_glass",
            "white_stained_glass", "orange_stained_glass", "magenta_stained_glass", "light_blue_stained_glass",
            "yellow_stained_glass", "lime_stained_glass", "pink_stained_glass", "gray_stained_glass",
            "light_gray_stained_glass", "cyan_stained_glass", "purple_stained_glass", "blue_stained_glass",
            "brown_stained_glass", "green_stained_glass", "red_stained_glass", "black_stained_glass");
        /** forge:glass_panes */
        public static final TagKey<net.minecraft.world.level.block.Block> GLASS_PANES = tag("glass_panes", "glass_pane",
            "white_stained_glass_pane", "black_stained_glass_pane", "red_stained_glass_pane");
        /** forge:ores */
        public static final TagKey<net.minecraft.world.level.block.Block> ORES = tag("ores", "coal_ore",
            "deepslate_coal_ore", "iron_ore", "deepslate_iron_ore", "copper_ore", "deepslate_copper_ore", "gold_ore",
            "deepslate_gold_ore", "redstone_ore", "deepslate_redstone_ore", "emerald_ore", "deepslate_emerald_ore",
            "lapis_ore", "deepslate_lapis_ore", "diamond_ore", "deepslate_diamond_ore", "nether_gold_ore",
            "nether_quartz_ore", "ancient_debris");

        /**
         * Forge's tag keys only name a tag, whose members come from data packs; this stub also
         * registers default members, and glass_panes lists four of the panes Forge's tag holds.
         */
        private static TagKey<net.minecraft.world.level.block.Block> tag(String name, String... members) {
            TagKey<net.minecraft.world.level.block.Block> key =
                TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", name));
            TagKey.addDefaults("minecraft:block", key.location().toString(), members);
            return key;
        }
    }
}
