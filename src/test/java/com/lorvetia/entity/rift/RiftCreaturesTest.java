/*
 * Runs the Red Rift's three creatures through their behaviour in a live TestWorld. A blot fades
 * when approached and later strikes unseen; the editor ignores blows while the TVs are on, then
 * jumpscares; a scarecrow sleeps until the player comes near its post. Each test enters the rift
 * through RedRiftTravel and polls with tickUntil until the director has produced a creature
 * hunting this player. look turns the player toward or away from a creature, which controls
 * whether it is seen. Scares are read back as counters in the player's persistent data.
 */
package com.lorvetia.entity.rift;

import static com.lorvetia.TestWorld.heard;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.rift.RedRiftDirector;
import com.lorvetia.world.rift.RedRiftLayout;
import com.lorvetia.world.rift.RedRiftTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Red Rift's creatures, as its director spawns them (RedRiftDirector, Scarecrows). */
class RiftCreaturesTest {
    /**
     * JUnit injects a fresh directory into each test instance, so every test opens a new world.
     */
    @TempDir
    Path world;

    /**
     * Checks the condition before each tick and once more after the last one. It returns true as
     * soon as the condition holds, and false only after max ticks without it; for example, max 5
     * means at most 5 ticks and 6 checks.
     */
    static boolean tickUntil(TestWorld w, int max, BooleanSupplier done) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) return true;
            w.tick(1);
        }
        return done.getAsBoolean();
    }

    /** Turns the player to look at (or, with away, straight away from) the point. */
    static void look(ServerPlayer p, Vec3 at, boolean away) {
        double dx = at.f_82479_ - p.m_20185_(), dz = at.f_82481_ - p.m_20189_();
        // atan2(-dx, dz) gives yaw 0 for a point straight along +z, and -90 for a point along +x
        // (dx 1, dz 0). Adding 180 turns the player's back to the point.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz)) + (away ? 180f : 0f);
        // Pitch is negative for a point above eye height. Facing away keeps the view level.
        float pitch = away ? 0f : (float) -Math.toDegrees(Math.atan2(at.f_82480_ - p.m_20188_(), Math.hypot(dx, dz)));
        p.f_8906_.m_9774_(p.m_20185_(), p.m_20186_(), p.m_20189_(), yaw, pitch);
    }

    /** Blot: the director's first blot (no pages) is shy and fades when approached; with three pages one chases unseen and strikes. */
    @Test
    void blotShyThenStrikes() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            RedRiftTravel.enter(p, new BlockPos(0, 64, 0));
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM);
            List<BlotEntity> blots = new java.util.ArrayList<>();
            // The list is rebuilt on every poll so no stale entry survives, and only blots hunting
            // this player's UUID count.
            assertTrue(tickUntil(w, 60, () -> {
                blots.clear();
                blots.addAll(red.m_6443_(BlotEntity.class, p.m_20191_().m_82400_(160), b -> b.isHunting(p.m_20148_())));
                return !blots.isEmpty();
            }), "the director sends a blot");
            BlotEntity shy = blots.get(0);
            assertEquals(0, shy.stage());
            // the player walks up to it
            Vec3 to = shy.m_20182_().m_82546_(p.m_20182_()).m_82541_().m_82490_(8);
            p.m_6021_(shy.m_20185_() - to.f_82479_, shy.m_20186_(), shy.m_20189_() - to.f_82481_);
            w.tick(2);
            assertTrue(shy.vanishing(), "approached, it fades");
            // Exactly one whisper, so the fade sounds once.
            assertEquals(1, heard(p, ModSounds.BLOT_WHISPER.get()));
            w.tick(10);
            assertTrue(shy.m_213877_());
            // back on his feet, and his health whole, before the chase
            tickUntil(w, 40, p::m_20096_);
            p.m_21153_(20f);

            // Bits 0 to 2 set, one per collected page.
            RedRiftDirector.data(red).pageMask = 0b111; // three pages collected
            Vec3 at = RedRiftLayout.arrival();
            p.f_8906_.m_9774_(at.f_82479_, at.f_82480_, at.f_82481_, -90, 0);
            BlotEntity b = null;
            // Seeds 0 to 19 are tried in turn until spawnFor returns a blot at stage 3; a null
            // result means that seed spawned none.
            for (int seed = 0; b == null && seed < 20; seed++) b = RedRiftDirector.spawnFor(red, p, 3, RandomSource.m_216335_(seed));
            assertNotNull(b);
            // Facing straight away keeps the blot out of sight for the chase.
            look(p, b.m_20182_(), true);
            assertTrue(tickUntil(w, 600, () -> p.m_21223_() < 20f), "chased and struck");
            // One strike takes exactly 2 health, from 20 to 18.
            assertEquals(18f, p.m_21223_(), 0.01);
            assertTrue(p.getPersistentData().m_128454_("swBlotScare") > 0, "with a full scare the first time");
        }
    }

    /** Editor: in the tower the director sends him; while a TV is on he shrugs off blows; unseen he walks in and jumpscares. */
    @Test
    void editorImmuneThenJumpscares() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            RedRiftTravel.enter(p, new BlockPos(0, 64, 0));
            // One tick passes in the rift before the move into the tower.
            w.tick(1);
            RedRiftTravel.enterTower(p);
            ServerLevel tower = w.server.m_129880_(RedRiftTravel.DIM2);
            List<EditorEntity> eds = new java.util.ArrayList<>();
            assertTrue(tickUntil(w, 60, () -> {
                eds.clear();
                eds.addAll(tower.m_6443_(EditorEntity.class, p.m_20191_().m_82400_(160), e -> e.isHunting(p.m_20148_())));
                return !eds.isEmpty();
            }), "the director sends the editor");
            EditorEntity e = eds.get(0);
            float hp = e.m_21223_();
            // attackInternal returns false and health is unchanged while the TVs are on. The
            // player is also told so by a message carrying the tv.invulnerable key.
            assertFalse(p.attackInternal(e), "immune with the TVs on");
            assertEquals(hp, e.m_21223_());
            assertTrue(p.messagesInternal().stream().anyMatch(m -> m.text().getString().contains("tv.invulnerable")));
            look(p, e.m_20182_(), true);
            // With the player's back turned, up to 600 ticks are allowed for the swEditorScare
            // counter to become positive.
            assertTrue(tickUntil(w, 600, () -> p.getPersistentData().m_128454_("swEditorScare") > 0), "walked in and jumpscared");
            assertTrue(heard(p, ModSounds.EDITOR_STEP.get()) > 0);
        }
    }

    /** Scarecrow: asleep at its post until the player trespasses in the farm; then it wakes, hunts and sweeps. */
    @Test
    void scarecrowWakesAndSweeps() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            RedRiftTravel.enter(p, new BlockPos(0, 64, 0));
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM);
            p.f_8906_.m_9774_(p.m_20185_(), p.m_20186_(), p.m_20189_(), 90, 0); // back to the farm: it is never posted in plain sight
            List<ScarecrowEntity> sc = new java.util.ArrayList<>();
            assertTrue(tickUntil(w, 120, () -> {
                sc.clear();
                // Searches the director's whole box, not just near the player, because the
                // scarecrow is posted out of sight.
                sc.addAll(red.m_6443_(ScarecrowEntity.class, RedRiftDirector.box(), s -> true));
                return !sc.isEmpty();
            }), "the director posts a scarecrow");
            // Exactly one scarecrow is posted.
            assertEquals(1, sc.size());
            ScarecrowEntity s = sc.get(0);
            w.tick(20);
            assertEquals(ScarecrowEntity.SLEEP, s.state(), "asleep while nobody is in the field");
            BlockPos home = s.home();
            // Puts the player 4.5 blocks east of the home block's x, centred on its z, inside the
            // farm.
            p.m_6021_(home.m_123341_() + 4.5, home.m_123342_(), home.m_123343_() + 0.5);
            // Trespass must wake it within 5 ticks, with exactly one wake sound.
            assertTrue(tickUntil(w, 5, () -> s.state() == ScarecrowEntity.WAKING));
            assertEquals(1, heard(p, ModSounds.SCARECROW_WAKE.get()));
            assertTrue(tickUntil(w, 200, () -> p.m_21223_() < 20f), "swept");
            // A sweep takes exactly 5 health, from 20 to 15.
            assertEquals(15f, p.m_21223_(), 0.01);
        }
    }
}
