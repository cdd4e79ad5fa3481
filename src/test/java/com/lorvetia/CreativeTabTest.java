/*
 * Checks the mod's main creative tab against the item registry: its icon, its length, and its
 * order of fixed items, then block items, then spawn eggs. The fixed count is derived as all
 * registered entries minus block items minus eggs, and it must come to 13.
 */
package com.lorvetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.lorvetia.registry.ModItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** The lorvetia:main tab lists every mod item once: the fixed items, then block items, then eggs. */
class CreativeTabTest {
    @Test
    void listsFixedItemsThenBlockItemsThenEggs() {
        TestWorld.load();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(LorveTia.id("main"));
        assertSame(ModItems.PALE_EYE.get(), tab.iconItem().m_41720_());
        List<Item> shown = tab.displayItems().stream().map(ItemStack::m_41720_).toList();

        // For example, with 13 fixed items, slots 0 to 12 are fixed items, block items fill the
        // next BLOCK_ITEMS.size() slots, and eggs fill the rest up to shown.size().
        int fixed = ModItems.ITEMS.getEntries().size() - ModItems.BLOCK_ITEMS.size() - ModItems.EGGS.size();
        assertEquals(13, fixed);
        assertEquals(ModItems.ITEMS.getEntries().size(), shown.size());
        assertEquals(ModItems.RIFT_COMPASS.get(), shown.get(0));
        Set<Item> fixedItems = new HashSet<>();
        // This holds every registered item, and each fixed slot must remove one from it. A
        // duplicate fails its second remove, and an item the mod did not register fails its first.
        for (RegistryObject<Item> o : ModItems.ITEMS.getEntries()) fixedItems.add(o.get());
        for (int i = 0; i < fixed; i++) {
            Item item = shown.get(i);
            assertFalse(item instanceof BlockItem || item instanceof ForgeSpawnEggItem, item.toString());
            assertTrue(fixedItems.remove(item), "listed twice or not a mod item: " + item);
        }
        // Both sections are compared as lists, so block items and eggs must appear in exactly
        // their registry list order, not just as the same set.
        assertEquals(ModItems.BLOCK_ITEMS.stream().map(RegistryObject::get).toList(),
                shown.subList(fixed, fixed + ModItems.BLOCK_ITEMS.size()));
        assertEquals(ModItems.EGGS.stream().map(RegistryObject::get).toList(),
                shown.subList(fixed + ModItems.BLOCK_ITEMS.size(), shown.size()));
    }
}
