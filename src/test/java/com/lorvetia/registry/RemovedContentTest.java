/*
 * Creates a world, closes it so level.dat is saved, then appends ids the mod no longer has to five
 * registry lists in that file. The world is then reopened with a listener that collects
 * MissingMappingsEvent. There must be exactly one event with six mappings: every lorvetia id set
 * to IGNORE, and the other mod's id left at DEFAULT.
 */
package com.lorvetia.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import com.lorvetia.TestWorld;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A world saved with lorvetia ids removed since loads with those ids ignored (RemovedContent). */
class RemovedContentTest {
    @Test
    void oldWorldLoadsWithRemovedIdsIgnored(@TempDir Path dir) {
        try (TestWorld w = TestWorld.open(dir)) {
            w.login();
            // Closing the try block saves the world, which writes the level.dat edited below.
            w.tick(1);
        }
        // The save of an older version: it still names content this version no longer has.
        File dat = dir.resolve("level.dat").toFile();
        CompoundTag level = MinecraftServer.readTag(dat);
        CompoundTag regs = level.m_128469_("Registries");
        // Blocks gets two ids and the other four registries one each, which makes the six mappings
        // asserted at the end.
        add(regs, ForgeRegistries.Keys.BLOCKS, "lorvetia:old_altar,othermod:gone");
        add(regs, ForgeRegistries.Keys.ITEMS, "lorvetia:old_altar");
        add(regs, ForgeRegistries.Keys.ENTITY_TYPES, "lorvetia:watcher");
        add(regs, ForgeRegistries.Keys.SOUND_EVENTS, "lorvetia:old_whisper");
        add(regs, ForgeRegistries.Keys.BLOCK_ENTITY_TYPES, "lorvetia:old_altar");
        MinecraftServer.writeTag(level, dat);

        List<MissingMappingsEvent> events = new ArrayList<>();
        Consumer<MissingMappingsEvent> seen = events::add;
        // LOWEST priority runs this listener after the other handlers, so the actions it reads are
        // already set; false means cancelled events are not received.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, MissingMappingsEvent.class, seen);
        try (TestWorld w = TestWorld.open(dir)) {
            assertTrue(w.login().m_6084_());
            w.tick(1);
        } finally {
            // Unregistering in finally keeps the listener off the shared event bus for later
            // tests, even if opening the world fails.
            MinecraftForge.EVENT_BUS.unregister(seen);
        }
        // One event must carry the missing ids of all registries together.
        assertEquals(1, events.size());
        Map<String, MissingMappingsEvent.Action> actions = new TreeMap<>();
        for (MissingMappingsEvent.Mapping<?> m : events.get(0).getAllMappings()) {
            // old_altar appears in three registries; merge keeps the action when all of them agree
            // and returns null otherwise, which removes the key, so a disagreement makes the map
            // comparison fail.
            actions.merge(m.getKey().toString(), m.getAction(), (a, b) -> a == b ? a : null);
        }
        // Every lorvetia id is ignored in all five registries; another mod's id keeps Forge's handling.
        assertEquals(Map.of("lorvetia:old_altar", MissingMappingsEvent.Action.IGNORE,
                "lorvetia:watcher", MissingMappingsEvent.Action.IGNORE,
                "lorvetia:old_whisper", MissingMappingsEvent.Action.IGNORE,
                "othermod:gone", MissingMappingsEvent.Action.DEFAULT), actions);
        assertEquals(6, events.get(0).getAllMappings().size());
    }

    private static void add(CompoundTag regs, ResourceKey<? extends Registry<?>> key, String ids) {
        String k = key.m_135782_().toString();
        // The ids are added to the registry's stored comma-separated list under its location
        // string, after a comma.
        regs.m_128359_(k, regs.m_128461_(k) + "," + ids);
    }
}
