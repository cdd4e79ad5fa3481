// Stand-in for the host's class net.minecraft.client.model.geom.ModelLayers: only what the mod uses.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "main");
    public static final ModelLayerLocation f_171166_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player_slim"), "main");

    /** The game's own layer definitions (those the mod's renderers bake). */
    public static Map<ModelLayerLocation, Supplier<LayerDefinition>> vanillaLayers() {
        Map<ModelLayerLocation, Supplier<LayerDefinition>> m = new LinkedHashMap<>();
        m.put(f_171162_, () -> PlayerModel.playerLayer(false));
        m.put(f_171166_, () -> PlayerModel.playerLayer(true));
        return m;
    }
}
