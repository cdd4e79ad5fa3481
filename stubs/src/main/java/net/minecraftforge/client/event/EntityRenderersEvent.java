// Stand-in for the host's class net.minecraftforge.client.event.EntityRenderersEvent: only what the mod uses.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Client renderer registration events; what is registered is kept for the game and for tests. */
public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {

    /** Model layers by location. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        /**
         * Layers go into one static map shared by every instance, so they add up across events, a
         * second registration for a layer replaces the first, and nothing clears them; in Forge
         * the event writes into a map the loader supplies.
         */
        private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();

        public RegisterLayerDefinitions() {}

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            LAYERS.put(layer, supplier);
        }

        public static Map<ModelLayerLocation, Supplier<LayerDefinition>> layers() {
            return Collections.unmodifiableMap(LAYERS);
        }
    }

    /** Entity and block entity renderer providers. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        /**
         * These static maps take the place of Forge's calls into the game's renderer registries;
         * they persist across events, and registering a type again replaces its provider.
         */
        private static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITIES = new LinkedHashMap<>();
        private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITIES = new LinkedHashMap<>();

        public RegisterRenderers() {}

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                              EntityRendererProvider<T> provider) {
            ENTITIES.put(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            BLOCK_ENTITIES.put(type, provider);
        }

        public static Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers() {
            return Collections.unmodifiableMap(ENTITIES);
        }

        public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers() {
            return Collections.unmodifiableMap(BLOCK_ENTITIES);
        }
    }

    /** Lets mods add layers to the made renderers; the player skin renderers are "default" and "slim". */
    public static class AddLayers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;

        /** Makes every renderer from the registered providers, then offers them. */
        public AddLayers() {
            this(Minecraft.m_91087_().entityRenderDispatcher());
            dispatcher.reload();
        }

        public AddLayers(EntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public Set<String> getSkins() { return dispatcher.playerRenderers().keySet(); }

        public EntityRenderer<? extends Player> getSkin(String skin) {
            return dispatcher.playerRenderers().get(skin);
        }

        public EntityRenderer<?> getRenderer(EntityType<?> type) {
            return dispatcher.renderers().get(type);
        }
    }
}
