/*
 * Loads the mod without a world and checks its registrations. Each of the eight deferred registers
 * must be non-empty, every entry must use the lorvetia namespace, and the built-in registry must
 * hold that very object at its id. Further checks cover the block-item and spawn-egg types, the
 * counts of entities and eggs, three named ids, and the COMMON config. The config must be
 * registered with Config.SPEC and written to the game directory.
 */
package com.lorvetia.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.lorvetia.Config;
import com.lorvetia.LorveTia;
import com.lorvetia.TestWorld;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Loading the mod registers its content under lorvetia: ids, and its COMMON config. */
class ModLoadTest {
    @Test
    void registersEverythingAndTheCommonConfig() {
        TestWorld.load();
        List<DeferredRegister<?>> registers = List.of(ModSounds.SOUNDS, ModBlocks.BLOCKS, ModBlockEntities.BLOCK_ENTITIES,
                ModItems.ITEMS, ModEntities.ENTITIES, ModWorldgen.CHUNK_GENERATORS, ModWorldgen.FEATURES, LorveTia.TABS);
        for (DeferredRegister<?> d : registers) {
            // The registry is looked up by the deferred register's own key, so each register is
            // compared against the registry it targets.
            Registry<?> registry = BuiltInRegistries.registry(d.getRegistryKey());
            assertFalse(d.getEntries().isEmpty(), d.getRegistryKey().toString());
            for (RegistryObject<?> o : d.getEntries()) {
                assertEquals("lorvetia", o.getId().m_135827_());
                // assertSame needs the identical object, not an equal one.
                assertSame(o.get(), registry.get(o.getId()), o.getId().toString());
            }
        }
        for (RegistryObject<?> o : ModItems.BLOCK_ITEMS) assertInstanceOf(BlockItem.class, o.get());
        for (RegistryObject<?> o : ModItems.EGGS) assertInstanceOf(ForgeSpawnEggItem.class, o.get());
        assertEquals(15, ModEntities.ENTITIES.getEntries().size());
        // 15 entity types against 14 eggs leaves exactly one type without an egg.
        assertEquals(14, ModItems.EGGS.size()); // one per creature: all types but the thrown pebble
        assertTrue(BuiltInRegistries.FEATURE.containsKey(LorveTia.id("rift_site")));
        assertTrue(BuiltInRegistries.CHUNK_GENERATOR.containsKey(LorveTia.id("labyrinth")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(LorveTia.id("main")));

        assertTrue(ModLoadingContext.get().getConfigs().stream()
                .anyMatch(c -> c.getType() == ModConfig.Type.COMMON && c.getSpec() == Config.SPEC));
        // The config file must exist on disk after loading, not just be registered.
        assertTrue(Files.isRegularFile(TestWorld.gameDir().resolve("config/lorvetia-common.toml")));
    }
}
