/*
 * Drives a whole Eye fight on a TestWorld. The player is moved into the FLESH labyrinth's arena
 * through LabyrinthTravel, the server is ticked in fixed steps, and the Eye is found by an entity
 * search 40 blocks around LabyrinthTravel.arenaCenter. Each stage is checked by reading the Eye's
 * phase and health, the messages the player received, the blocks and item entities left in the
 * arena, and the defeat flag in WorldHorrorData. The restart test opens the same temporary
 * directory twice, so the second TestWorld loads what the first one saved.
 */
package com.lorvetia.entity.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModItems;
import com.lorvetia.world.labyrinth.LabyrinthKit;
import com.lorvetia.world.labyrinth.LabyrinthTravel;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Eye in the arena, its phases, and what its death leaves. */
class EyeBossTest {
    /**
     * JUnit gives each test a fresh directory, and both worlds of the restart test live in this
     * one.
     */
    @TempDir
    Path world;

    /** Stepping into the arena wakes one Eye; hits are refused through the intro and each phase cutscene; health moves it through phases 2 and 3; its death gives the ending book, Last Light, the Closed Eye and, 120 ticks on, the way home. */
    @Test
    void eyeSpawnsFightsAndDies() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_20331_(true);
            // The player starts at x 12.5, z -7.5 before entering the labyrinth, and these are the
            // coordinates the trip home is checked against at the end.
            p.m_8999_(w.overworld(), 12.5, 64, -7.5, 0, 0);
            LabyrinthTravel.enter(p, Theme.FLESH);
            LabyrinthTravel.enterArena(p);
            ServerLevel level = (ServerLevel) p.m_9236_();
            BlockPos c = LabyrinthTravel.arenaCenter(level);
            // Twenty-one ticks pass before the search. The re-entry at the end waits 41 ticks,
            // past this same delay.
            w.tick(21);
            List<EyeBossEntity> eyes = level.m_45976_(EyeBossEntity.class, new AABB(c).m_82400_(40));
            assertEquals(1, eyes.size(), "one Eye wakes when the player steps in");
            EyeBossEntity eye = eyes.get(0);
            assertFalse(p.attackInternal(eye), "the intro takes no hits");
            // After 21 + 125 = 146 ticks from entering, hits land again. The restart test waits
            // the same 146 ticks before its kill.
            w.tick(125);
            float full = eye.m_21223_();
            assertTrue(p.attackInternal(eye));
            assertTrue(eye.m_21223_() < full);

            // Half of MAX_HP and one tick reach phase 2. The refused attack right after shows that
            // the phase cutscene has begun.
            eye.m_21153_(EyeBossEntity.MAX_HP * 0.5f);
            w.tick(1);
            assertEquals(2, eye.phase());
            assertTrue(said(p, "boss.lorvetia.phase2"));
            assertFalse(p.attackInternal(eye), "the phase cutscene takes no hits");
            eye.m_21153_(EyeBossEntity.MAX_HP * 0.2f);
            // Phase 3 is read only after 61 ticks, not after one, while the value passed is a
            // fifth of MAX_HP.
            w.tick(61);
            assertEquals(3, eye.phase());

            // Everything the death leaves is checked only after 140 ticks. Until then the Eye
            // stays in the level, held at 1.
            eye.m_6469_(eye.m_269291_().genericKillInternal(), 1000);
            assertEquals(1f, eye.m_21223_(), "held at 1 while the death plays");
            w.tick(140);
            assertTrue(WorldHorrorData.get(w.server).bossDefeated());
            assertTrue(eye.m_213877_());
            assertTrue(level.m_8055_(c.m_7494_()).m_60713_(ModBlocks.LAST_LIGHT.get()));
            List<ItemEntity> drops = level.m_45976_(ItemEntity.class, new AABB(c).m_82400_(40));
            // The Closed Eye must be the right item and also be marked by LabyrinthKit.isArena. An
            // unmarked Closed Eye fails the match.
            assertTrue(drops.stream().anyMatch(d -> d.getItemInternal().m_150930_(ModItems.CLOSED_EYE.get())
                    && LabyrinthKit.isArena(d.getItemInternal())));
            assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42615_) && LabyrinthKit.isArena(s)), "the ending book");
            assertTrue(PlayerHorror.of(p).raw().m_128471_("completed"));
            // This waits 121 ticks against the 120 that the way home takes. The player must then
            // be in Level.f_46428_ at the x and z set at the start.
            w.tick(121);
            assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
            assertEquals(12.5, p.m_20185_());
            assertEquals(-7.5, p.m_20189_());

            LabyrinthTravel.enterArena(p);
            w.tick(41);
            // Once bossDefeated is set, re-entering and waiting past the wake delay must find no
            // Eye.
            assertTrue(level.m_45976_(EyeBossEntity.class, new AABB(c).m_82400_(40)).isEmpty(), "no Eye after its defeat");
        }
    }

    /** An Eye whose death was playing when the server stopped plays the rest of it after the restart. */
    @Test
    void deathGoesOnAfterARestart() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_20331_(true);
            LabyrinthTravel.enter(p, Theme.FLESH);
            LabyrinthTravel.enterArena(p);
            w.tick(146);
            ServerLevel level = (ServerLevel) p.m_9236_();
            EyeBossEntity eye = level.m_45976_(EyeBossEntity.class,
                    new AABB(LabyrinthTravel.arenaCenter(level)).m_82400_(40)).get(0);
            // The kill lands 146 ticks in, after the intro. The 60 ticks that follow stop short of
            // the 140 the first test waits.
            eye.m_6469_(eye.m_269291_().genericKillInternal(), 1000);
            w.tick(60);
        }
        try (TestWorld w = TestWorld.open(world)) {
            // Only a login and ticks happen here. 60 ticks before the restart plus 100 after
            // exceed those 140, so the defeat has to come from the saved death resuming.
            w.login();
            w.tick(100);
            assertTrue(WorldHorrorData.get(w.server).bossDefeated(), "the ending after the restart");
        }
    }

    /**
     * True when any message the player has received has text containing key, such as the phase 2
     * key above.
     */
    private static boolean said(ServerPlayer p, String key) {
        return p.messagesInternal().stream().anyMatch(m -> m.text().getString().contains(key));
    }

}
