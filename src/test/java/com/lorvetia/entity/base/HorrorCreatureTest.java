/*
 * Covers shared HorrorCreature behaviour: an ordinary Choir takes no damage from the player's blow
 * and answers with one action and a scream, while an echo set up as the Eye's are loses health,
 * chases, strikes for 4 and is removed within 16 ticks of dying. Creatures saved with the world
 * remove themselves when it reloads unless they were given a lab loco and pose. An action fired on
 * the server creature reaches a client copy once its synced data is copied across. The static
 * helpers tickUntil and stand are also used by DoorCrossingTest.
 */
package com.lorvetia.entity.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.lorvetia.TestWorld;
import com.lorvetia.entity.labyrinth.ChoirEntity;
import com.lorvetia.entity.labyrinth.StitchedEntity;
import com.lorvetia.entity.rift.ScarecrowEntity;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.rift.RedRiftDirector;
import com.lorvetia.world.rift.RedRiftTravel;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HorrorCreature core. */
class HorrorCreatureTest {
    @TempDir
    Path world;

    /**
     * Checks before each tick, so a condition that is already true costs no tick; after max ticks
     * it checks once more, so true can come exactly at max, and with max 0 it only checks once.
     */
    static boolean tickUntil(TestWorld w, int max, BooleanSupplier done) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) return true;
            w.tick(1);
        }
        return done.getAsBoolean();
    }

    /**
     * Logs in, lets one tick pass, then moves the player to 0.5, 64, 0.5 with the given yaw and
     * pitch 0.
     */
    static ServerPlayer stand(TestWorld w, float yaw) {
        ServerPlayer p = w.login();
        w.tick(1);
        p.f_8906_.m_9774_(0.5, 64, 0.5, yaw, 0);
        return p;
    }

    /** A player's blows are absorbed (the creature only reacts); an echo, summoned as the Eye does, is really hurt, chases and strikes, and dies quickly. */
    @Test
    void hitsAbsorbedButEchoesHurt() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            ServerLevel l = w.overworld();
            ChoirEntity c = ModEntities.CHOIR.get().m_20615_(l);
            c.m_7678_(0.5, 64, 30.5, 0, 0);
            l.m_7967_(c);
            c.init(p);
            // Read before the blow, so exactly one new action must come from it.
            int sent = c.actionsSent();
            assertFalse(p.attackInternal(c), "absorbed");
            // Health must still read 60 after the absorbed blow.
            assertEquals(60f, c.m_21223_());
            assertEquals(sent + 1, c.actionsSent(), "it screams");
            assertTrue(l.recorded("sound").stream().anyMatch(r -> r.what() == ModSounds.CHOIR_SCREAM.get()));
            c.m_146870_();

            // An echo as EyeBossEntity.summonEchoes makes it.
            ChoirEntity echo = ModEntities.CHOIR.get().m_20615_(l);
            echo.m_7678_(0.5, 64, 5.5, 0, 0);
            echo.setEcho(true);
            // Both this value and the current health are set to 12, so the check below that health
            // is under 12 shows the first blow landed.
            echo.m_21051_(Attributes.f_22276_).m_22100_(12);
            echo.m_21153_(12);
            l.m_7967_(echo);
            assertTrue(p.attackInternal(echo), "an echo is hurt");
            assertTrue(echo.m_21223_() < 12f);
            // The player starts at 20; a single strike leaves 16, so each blow takes 4.
            assertTrue(tickUntil(w, 200, () -> p.m_21223_() < 20f), "it chases and strikes");
            assertEquals(16f, p.m_21223_(), 0.01);
            // Up to 40 rounds: move the player 1.5 blocks toward -z of the echo, strike, and wait
            // 11 ticks, ending early once it is dead.
            for (int i = 0; i < 40 && echo.m_6084_(); i++) {
                p.f_8906_.m_9774_(echo.m_20185_(), 64, echo.m_20189_() - 1.5, 0, 0);
                p.attackInternal(echo);
                w.tick(11);
            }
            assertFalse(echo.m_6084_(), "killed");
            // Seventeen checks span 16 ticks, counted from the tick it died.
            assertTrue(tickUntil(w, 17, echo::m_213877_), "gone within 16 ticks of death");
        }
    }

    /** Creatures saved with the world vanish when loaded again; a lab-driven one keeps its place and overrides. */
    @Test
    void vanishOnLoadUnlessLab() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            RedRiftTravel.enter(p, new BlockPos(0, 64, 0));
            p.f_8906_.m_9774_(p.m_20185_(), p.m_20186_(), p.m_20189_(), 90, 0);
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM);
            // Waits up to 120 ticks after entering the Red Rift for a Scarecrow to spawn in the
            // director's box, so that one exists to be saved.
            assertTrue(tickUntil(w, 120, () -> !red.m_6443_(ScarecrowEntity.class, RedRiftDirector.box(), s -> true).isEmpty()));
            ChoirEntity lab = ModEntities.CHOIR.get().m_20615_(w.overworld());
            lab.m_7678_(40.5, 64, 40.5, 0, 0);
            // Both a loco and a pose are set, and both must come back after the reload.
            lab.setLab(Loco.WALK_FORWARD, Pose.AGITATED);
            w.overworld().m_7967_(lab);
            w.tick(5);
            assertTrue(lab.m_6084_() && !lab.m_213877_(), "a lab creature runs no AI (no target, still there)");
        }
        // Opening the same directory again loads what the first world saved when it closed.
        try (TestWorld w = TestWorld.open(world)) {
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM);
            List<ScarecrowEntity> sc = red.m_6443_(ScarecrowEntity.class, RedRiftDirector.box(), s -> true);
            // This box spans 30 to 50 around the lab creature at 40.5.
            List<ChoirEntity> labs = w.overworld().m_6443_(ChoirEntity.class, new AABB(30, 50, 30, 50, 80, 50), e -> true);
            assertEquals(1, sc.size(), "saved and loaded");
            assertEquals(1, labs.size());
            // After two ticks the loaded Scarecrow has removed itself, while the lab Choir keeps
            // its settings.
            w.tick(2);
            assertTrue(sc.get(0).m_213877_(), "a loaded creature quietly removes itself");
            ChoirEntity lab = labs.get(0);
            assertFalse(lab.m_213877_());
            assertEquals(Loco.WALK_FORWARD, lab.loco());
            assertEquals(Pose.AGITATED, lab.pose());
        }
    }

    /** An action the server creature fires reaches a client's copy through its synced data, and its animator plays it. */
    @Test
    void actionsReachTheClient() throws Exception {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 180);
            ServerLevel l = w.overworld();
            StitchedEntity s = ModEntities.STITCHED.get().m_20615_(l);
            s.m_7678_(0.5, 64, 2.5, 0, 0);
            l.m_7967_(s);
            s.init(p);
            // The copy lives in the client world and is never added to it; it exists only to
            // receive the server creature's data.
            StitchedEntity copy = ModEntities.STITCHED.get().m_20615_(Minecraft.m_91087_().f_91073_);
            // The data field is read through reflection and cast to SynchedEntityData, so the
            // server's values can be copied straight across without the network.
            Field data = Entity.class.getDeclaredField("f_19804_");
            data.setAccessible(true);
            p.walkInternal(new net.minecraft.world.phys.Vec3(0, 0, 0.01), true); // sprinting: heard
            assertTrue(tickUntil(w, 200, () -> p.m_21223_() < 20f), "struck");
            ((SynchedEntityData) data.get(s)).copyToInternal((SynchedEntityData) data.get(copy));
            assertNotNull(copy.animPose(0f), "the client poses it");
            // The message prints the list of active actions if "attack" is missing.
            assertTrue(copy.animator().activeActions().contains("attack"), copy.animator().activeActions());
        }
    }
}
