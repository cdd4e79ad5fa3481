/*
 * Logs a player into a test world and then inspects what client setup registered: entity and block
 * entity renderers, player render layers, item property functions used on real stacks, client
 * effects for each mod dimension, the order of GUI overlays and the animation library. The world
 * is closed before the overlay and animation checks, which read registration results rather than
 * the live world. ANIMATED lists the creature ids whose animation sets must load.
 */
package com.lorvetia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.lorvetia.LorveTia;
import com.lorvetia.TestWorld;
import com.lorvetia.anim.AnimLibrary;
import com.lorvetia.client.render.CreatureRenderer;
import com.lorvetia.client.render.DoppelgangerFaceLayer;
import com.lorvetia.registry.ModBlockEntities;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Client setup gives all 15 entity types a renderer (creatures their CreatureRenderer), the player
 * skins the doppelganger face layer, the lantern and compass item properties, each mod dimension its
 * effects, the three overlays in place, and the animation library its creature sets from the resources.
 */
class ClientSetupTest {
    /**
     * Twelve ids; each must give a set with at least one clip that can create an instance.
     */
    private static final List<String> ANIMATED = List.of("visitor", "hanged", "stitched", "archivist", "jailer",
            "choir", "eye", "weaver", "roach", "mimic", "hast", "scarecrow");

    @Test
    void clientSetupWiresRenderersPropertiesEffectsOverlaysAndAnimations(@TempDir Path dir) {
        try (TestWorld w = TestWorld.open(dir)) {
            ServerPlayer p = w.login();
            EntityRenderDispatcher d = Minecraft.m_91087_().entityRenderDispatcher();
            Map<EntityType<?>, EntityRenderer<?>> renderers = d.renderers();
            // Pinning the count at 15 means a new entity type fails here at once, before the loop
            // checks that it has a renderer.
            assertEquals(15, ModEntities.ENTITIES.getEntries().size());
            for (RegistryObject<EntityType<?>> t : ModEntities.ENTITIES.getEntries()) {
                assertNotNull(renderers.get(t.get()), t.getId().toString());
            }
            // Only these five types must use CreatureRenderer; any other type just needs some
            // renderer.
            for (var t : List.of(ModEntities.VISITOR, ModEntities.HANGED, ModEntities.EYE, ModEntities.ROACH, ModEntities.HAST)) {
                assertInstanceOf(CreatureRenderer.class, renderers.get(t.get()), t.getId().toString());
            }
            assertNotNull(d.blockEntityRenderers().get(ModBlockEntities.RIFT.get()));
            for (String skin : List.of("default", "slim")) {
                // Both player models, default and slim, must carry the face layer.
                assertTrue(((PlayerRenderer) d.playerRenderers().get(skin)).layers().stream()
                        .anyMatch(l -> l instanceof DoppelgangerFaceLayer), skin);
            }

            // The lantern's "lit" follows the player lighting it; the compass has its angle.
            ClampedItemPropertyFunction lit = ItemProperties.get(ModItems.VIGIL_LANTERN.get(), LorveTia.id("lit"));
            ItemStack lantern = new ItemStack(ModItems.VIGIL_LANTERN.get());
            p.setItemInHandInternal(InteractionHand.MAIN_HAND, lantern);
            // Before use the lantern reads 0; after useItem the stack is read again from the
            // player's main hand, not from the old reference, and must read 1.
            assertEquals(0f, lit.call(lantern, null, p, 0));
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertEquals(1f, lit.call(p.m_21205_(), null, p, 0));
            ClampedItemPropertyFunction angle = ItemProperties.get(ModItems.RIFT_COMPASS.get(), LorveTia.id("angle"));
            // The compass property is called with the client level, no entity and seed 7; the
            // result must lie in the range 0 to just under 1.
            float a = angle.call(new ItemStack(ModItems.RIFT_COMPASS.get()), Minecraft.m_91087_().f_91073_, null, 7);
            assertTrue(a >= 0f && a < 1f, "angle " + a);

            // Every mod dimension's type names effects the client registered.
            int dims = 0;
            for (ServerLevel level : w.server.m_129785_()) {
                // Only levels whose key namespace is the mod id count, so vanilla dimensions are
                // skipped.
                if (!level.m_46472_().m_135782_().m_135827_().equals(LorveTia.MODID)) continue;
                // A ClientLevel is built over each server level so that its effects are looked up
                // the way the client does it.
                ClientLevel client = new ClientLevel(level);
                assertNotNull(client.effects(), level.m_46472_() + " -> " + client.effectsId());
                dims++;
            }
            // Exactly seven mod dimensions must be found.
            assertEquals(7, dims);
        }

        List<ResourceLocation> order = RegisterGuiOverlaysEvent.order();
        int hotbar = order.indexOf(VanillaGuiOverlay.HOTBAR.id());
        // The vignette must come immediately before the vanilla hotbar in the overlay order.
        assertEquals(LorveTia.id("horror_vignette"), order.get(hotbar - 1));
        // The horror overlay and the page overlay must be the last two overlays, in that order.
        assertEquals(List.of(LorveTia.id("horror_overlay"), LorveTia.id("red_rift_page")), order.subList(order.size() - 2, order.size()));

        for (String id : ANIMATED) {
            AnimLibrary.CreatureSet set = AnimLibrary.get(id);
            assertNotNull(set, id);
            assertFalse(set.clips.isEmpty(), id);
            assertNotNull(set.create(), id);
        }
    }
}
