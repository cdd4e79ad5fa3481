// Stand-in for the host's class net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent: only what the mod uses.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;

/** Dimension effects by id (the id a dimension type names). */
public class RegisterDimensionSpecialEffectsEvent extends net.minecraftforge.eventbus.api.Event {
    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new LinkedHashMap<>();

    public RegisterDimensionSpecialEffectsEvent() {}

    public void register(ResourceLocation id, DimensionSpecialEffects effects) {
        EFFECTS.put(id, effects);
    }

    public static Map<ResourceLocation, DimensionSpecialEffects> effects() { return Collections.unmodifiableMap(EFFECTS); }

    public static DimensionSpecialEffects get(ResourceLocation id) { return EFFECTS.get(id); }
}
