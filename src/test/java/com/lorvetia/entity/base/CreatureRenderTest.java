/*
 * Creates one entity of every type registered in ModEntities and renders it 12 times through the
 * client's dispatcher, seen from the player's position. A HorrorCreature is first put into a
 * walking lab mode, so afterwards its animator must hold a bone rotation above 1 in size; the
 * Mimic's player-model legs must also have moved. The final count fixes the registry at 15 types,
 * so adding or removing one means changing that number.
 */
package com.lorvetia.entity.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.anim.core.BonePose;
import com.lorvetia.entity.labyrinth.MimicEntity;
import com.lorvetia.registry.ModEntities;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every registered renderer (and its model) draws frames over its own creature; the models drive the creature's animator. */
class CreatureRenderTest {
    @TempDir
    Path world;

    @Test
    void everyRendererDrawsItsCreature() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(1);
            ServerLevel l = w.overworld();
            Minecraft mc = Minecraft.m_91087_();
            EntityRenderDispatcher d = mc.entityRenderDispatcher();
            List<String> drawn = new ArrayList<>();
            for (var ro : ModEntities.ENTITIES.getEntries()) {
                EntityType<?> type = ro.get();
                Entity e = type.m_20615_(l);
                // Every creature is placed at the same spot, 0.5, 64, 4.5, with yaw 180.
                e.m_7678_(0.5, 64, 4.5, 180, 0);
                // setLab with WALK_FORWARD and a null pose makes the model's walk drive the
                // animator, which is checked below.
                if (e instanceof HorrorCreature hc) hc.setLab(Loco.WALK_FORWARD, null);
                PoseStack pose = new PoseStack();
                for (int f = 0; f < 12; f++) {
                    // This counter is stepped by one before each render, so time-based animation
                    // moves on across the 12 frames without ticking the world.
                    e.f_19797_++;
                    // render must return true, and the message names the type that failed.
                    assertTrue(d.render(e, p.m_20185_(), p.m_20188_(), p.m_20189_(), 0.5f, pose,
                            mc.m_91269_().m_110104_(), 0xF000F0), ro.getId() + " has a renderer");
                }
                // Only the path of the id is kept, so a failed count prints readable names.
                drawn.add(ro.getId().m_135815_());
                if (e instanceof HorrorCreature hc && hc.animator() != null) {
                    BonePose bp = hc.animator().pose();
                    float most = 0;
                    // rot(i) gives the index in v of bone i's rotation; the largest absolute value
                    // over all n bones must exceed 1.
                    for (int i = 0; i < bp.n; i++) most = Math.max(most, Math.abs(bp.v[bp.rot(i)]));
                    assertTrue(most > 1f, ro.getId() + ": its model posed it walking");
                }
                if (e instanceof MimicEntity) {
                    @SuppressWarnings("unchecked")
                    var r = (LivingEntityRenderer<MimicEntity, PlayerModel<MimicEntity>>) d.getRenderer((MimicEntity) e);
                    assertNotNull(r.m_7200_());
                    // The two leg parts' rotations together must be above 0.01, so at least one
                    // leg has turned.
                    assertTrue(Math.abs(r.m_7200_().f_102814_.f_104203_) + Math.abs(r.m_7200_().f_102813_.f_104203_) > 0.01f, "the mimic's legs move");
                }
            }
            assertEquals(15, drawn.size(), "" + drawn);
        }
    }
}
