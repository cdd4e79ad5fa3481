// Stand-in for the host's class net.minecraft.client.renderer.entity.EntityRendererProvider: only what the mod uses.
package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.EntityRenderersEvent;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer gets when it is made: the baked model layers. */
    class Context {
        public Context() {}

        /** Bakes a registered (or the game's own) model layer; an unregistered layer fails. */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            Supplier<LayerDefinition> def = EntityRenderersEvent.RegisterLayerDefinitions.layers().get(layer);
            if (def == null) def = ModelLayers.vanillaLayers().get(layer);
            if (def == null) throw new IllegalArgumentException("No model for layer " + layer);
            return def.get().bakeRoot();
        }
    }
}
