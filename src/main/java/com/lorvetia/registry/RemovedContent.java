/*
 * Handles MissingMappingsEvent so that a world which saved lorvetia ids the mod no longer
 * registers still loads. onMissing passes one shared list through dropAll for entity types, items,
 * blocks, sound events and block entity types. dropAll ignores each missing lorvetia mapping in
 * that registry and records its id, and onMissing logs the collected ids in one line.
 */
package com.lorvetia.registry;

import com.lorvetia.LorveTia;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

/**
 * Ignora ids do mod que não estão mais registrados, para que mundos
 * antigos com conteúdo removido continuem carregando.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class RemovedContent {

    private RemovedContent() {}

    @SubscribeEvent
    public static void onMissing(MissingMappingsEvent event) {
        List<String> dropped = new ArrayList<>();
        dropAll(event, ForgeRegistries.Keys.ENTITY_TYPES, dropped);
        dropAll(event, ForgeRegistries.Keys.ITEMS, dropped);
        dropAll(event, ForgeRegistries.Keys.BLOCKS, dropped);
        dropAll(event, ForgeRegistries.Keys.SOUND_EVENTS, dropped);
        dropAll(event, ForgeRegistries.Keys.BLOCK_ENTITY_TYPES, dropped);
        // Nothing is logged when no id was missing.
        if (!dropped.isEmpty()) {
            LorveTia.LOGGER.info(
                    "[Silent Watcher] conteudo removido do mod esquecido neste mundo: {}", dropped);
        }
    }

    private static <T> void dropAll(MissingMappingsEvent event,
                                    ResourceKey<? extends Registry<T>> key,
                                    List<String> dropped) {
        for (MissingMappingsEvent.Mapping<T> m
                : event.getMappings(key, "lorvetia")) {
            // Ignoring lets loading continue without redirecting the id to any other entry.
            m.ignore();
            dropped.add(m.getKey().toString());
        }
    }
}
