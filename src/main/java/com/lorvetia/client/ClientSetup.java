/*
 * Registers the mod's client hooks on the mod event bus. These cover entity and block entity
 * renderers, the editor model layer and the animation reload listener. They also add a face layer
 * on player renderers, item property functions, dimension effects and GUI overlays. Each handler
 * only hands factories or callbacks to its event and keeps no state of its own.
 */
package com.lorvetia.client;

import com.lorvetia.LorveTia;
import com.lorvetia.anim.AnimLibrary;
import com.lorvetia.client.render.BlotRenderer;
import com.lorvetia.client.render.CreatureRenderer;
import com.lorvetia.client.render.DoppelgangerFaceLayer;
import com.lorvetia.client.render.EditorModel;
import com.lorvetia.client.render.EditorRenderer;
import com.lorvetia.client.render.MimicRenderer;
import com.lorvetia.client.render.RiftRenderer;
import com.lorvetia.item.VigilLanternItem;
import com.lorvetia.registry.ModBlockEntities;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModItems;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Mod-bus client setup: entity renderers, layers, item model properties,
 * dimension effects and GUI overlays.
 */
@Mod.EventBusSubscriber(modid = "lorvetia", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Most creatures share CreatureRenderer. Each gets a name string and a float, and
        // CreatureRenderer decides how those are used.
        event.registerEntityRenderer(ModEntities.VISITOR.get(),
                c -> new CreatureRenderer<>(c, "visitor", 1.0f));
        event.registerEntityRenderer(ModEntities.HANGED.get(),
                c -> new CreatureRenderer<>(c, "hanged", 1.0f));
        event.registerEntityRenderer(ModEntities.STITCHED.get(),
                c -> new CreatureRenderer<>(c, "stitched", 1.0f));

        event.registerEntityRenderer(ModEntities.ARCHIVIST.get(),
                c -> new CreatureRenderer<>(c, "archivist", 1.0f));
        event.registerEntityRenderer(ModEntities.JAILER.get(),
                c -> new CreatureRenderer<>(c, "jailer", 1.0f));
        event.registerEntityRenderer(ModEntities.CHOIR.get(),
                c -> new CreatureRenderer<>(c, "choir", 1.0f));
        event.registerEntityRenderer(ModEntities.WEAVER.get(),
                c -> new CreatureRenderer<>(c, "weaver", 1.0f));
        event.registerEntityRenderer(ModEntities.EYE.get(),
                c -> new CreatureRenderer<>(c, "eye", 1.5f));
        // Mimic, blot and editor have dedicated renderer classes instead of the shared one.
        event.registerEntityRenderer(ModEntities.MIMIC.get(), MimicRenderer::new);

        event.registerEntityRenderer(ModEntities.ROACH.get(),
                c -> new CreatureRenderer<>(c, "roach", 3.2f));

        event.registerEntityRenderer(ModEntities.HAST.get(),
                c -> new CreatureRenderer<>(c, "hast", 1.0f));
        event.registerEntityRenderer(ModEntities.BLOT.get(), BlotRenderer::new);
        event.registerEntityRenderer(ModEntities.EDITOR.get(), EditorRenderer::new);
        event.registerEntityRenderer(ModEntities.SCARECROW.get(),
                c -> new CreatureRenderer<>(c, "scarecrow", 1.0f));

        // The thrown pebble reuses the vanilla thrown-item renderer.
        event.registerEntityRenderer(ModEntities.THROWN_PEBBLE.get(), ThrownItemRenderer::new);

        // Rift blocks render through a block entity renderer, not through an entity renderer.
        event.registerBlockEntityRenderer(ModBlockEntities.RIFT.get(), RiftRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The editor model's layer must be defined here, or the editor renderer cannot bake its
        // model.
        event.registerLayerDefinition(EditorModel.LAYER, EditorModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // As a reload listener, the animation library is rebuilt whenever client resources reload.
        event.registerReloadListener(AnimLibrary.INSTANCE);
    }

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Attach the doppelganger face layer to every player skin renderer.
        for (String skin : event.getSkins()) {
            // Only renderers that are PlayerRenderer get the face layer; any other skin renderer
            // is skipped.
            if (event.getSkin(skin) instanceof PlayerRenderer r) {
                r.m_115326_(new DoppelgangerFaceLayer(r));
            }
        }
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Item property registration is queued with enqueueWork, so it runs on the main thread
        // rather than during parallel mod setup.
        event.enqueueWork(() -> {
            // The lantern's "lit" property is 1 when VigilLanternItem.isLit says so and 0
            // otherwise, which lets models switch on it.
            ItemProperties.register(ModItems.VIGIL_LANTERN.get(),
                    LorveTia.id("lit"),
                    (stack, level, entity, seed) -> VigilLanternItem.isLit(stack) ? 1.0F : 0.0F);
            // Points at the tracked rift, wanders otherwise.
            ItemProperties.register(ModItems.RIFT_COMPASS.get(),
                    LorveTia.id("angle"), ClientRiftCompass::angle);
        });
    }

    @SubscribeEvent
    public static void registerDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // Each id has to match the effects id that the dimension type names, or these effects are
        // never used.
        event.register(LorveTia.id("labyrinth_1"), new LabyrinthEffects(0x08080A));
        event.register(LorveTia.id("labyrinth_2"), new LabyrinthEffects(0, true));
        event.register(LorveTia.id("labyrinth_3"), new LabyrinthEffects(0x05080D));
        event.register(LorveTia.id("labyrinth_4"), new LabyrinthEffects(0x0D0805));
        event.register(LorveTia.id("labyrinth_5"), new LabyrinthEffects(0x140204));
        // The two red rift dimensions share RedRiftEffects and differ only in the boolean passed
        // in.
        event.register(LorveTia.id("red_rift"), new RedRiftEffects(false));
        event.register(LorveTia.id("red_rift_2"), new RedRiftEffects(true));
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // The horror overlay is drawn above the vanilla HUD.
        event.registerAboveAll("horror_overlay", HorrorOverlay::render);
        // Vignette drawn beneath the hotbar.
        event.registerBelow(VanillaGuiOverlay.HOTBAR.id(), "horror_vignette",
                HorrorOverlay::renderVignette);
        // The rift page draws above everything.
        event.registerAboveAll("red_rift_page", ClientPages::render);
    }
}
