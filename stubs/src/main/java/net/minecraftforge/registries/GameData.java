// Stand-in for the host's class net.minecraftforge.registries.GameData: only what the mod uses.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;

/** What a world load does with the registry ids its save names. */
public final class GameData {
    private GameData() {}

    /**
     * Given the ids a saved world uses, per registry, posts MissingMappingsEvent on the game bus
     * for those no longer registered (when there are any) and returns its mappings, each with the
     * action its listeners chose (IGNORE: the world loads without the entry).
     */
    public static List<MissingMappingsEvent.Mapping<?>> checkSavedIds(
            Map<ResourceKey<? extends Registry<?>>, ? extends Collection<ResourceLocation>> savedIds) {
        Map<ResourceKey<? extends Registry<?>>, List<ResourceLocation>> missing = new LinkedHashMap<>();
        savedIds.forEach((key, ids) -> {
            Registry<?> registry = BuiltInRegistries.registry(cast(key));
            List<ResourceLocation> gone = new ArrayList<>();
            for (ResourceLocation id : ids) {
                if (registry == null || !registry.containsKey(id)) gone.add(id);
            }
            if (!gone.isEmpty()) missing.put(key, gone);
        });
        if (missing.isEmpty()) return List.of();
        MissingMappingsEvent event = new MissingMappingsEvent(missing);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getAllMappings();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ResourceKey<? extends Registry<Object>> cast(ResourceKey<? extends Registry<?>> key) {
        return (ResourceKey) key;
    }
}
