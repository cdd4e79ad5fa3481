// Stand-in for the host's class net.minecraft.client.renderer.item.ItemProperties: only what the mod uses.
package net.minecraft.client.renderer.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Item model property functions by item and property id. */
public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new LinkedHashMap<>();

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new LinkedHashMap<>()).put(id, function);
    }

    /** The function of one property of an item, or null. */
    public static ClampedItemPropertyFunction get(Item item, ResourceLocation id) {
        Map<ResourceLocation, ClampedItemPropertyFunction> m = PROPERTIES.get(item);
        return m == null ? null : m.get(id);
    }

    public static Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> all() {
        return Collections.unmodifiableMap(PROPERTIES);
    }
}
