/*
 * Starts each Hast beat through HastDirector's entry points: spawn with a hand-made
 * HastSpots.Spot, start with an Event and a Context, spawnScare, or a player digging a tunnel. The
 * outcome is then steered only by placing and turning the player and ticking. HastDirector.active
 * holds the player's current Hast. PlayerHorror records stares, and its hast compound holds the
 * timestamps of scares, chases and burrows, which the tests read back. Results are also read from
 * the sounds the player heard and the HastFxPacket objects sent to them.
 */
package com.lorvetia.entity.overworld;

import static com.lorvetia.TestWorld.heard;
import static com.lorvetia.TestWorld.packets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.horror.HastDirector;
import com.lorvetia.horror.HastSpots;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.network.HastFxPacket;
import com.lorvetia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each beat the director starts, from HastDirector's own entries, on the flat overworld. */
class HastEntityTest {
    /**
     * Each test gets a fresh directory.
     */
    @TempDir
    Path world;

    /** The player at (0.5, 64, 0.5) on the grass, looking along yaw (0 = +z). */
    private static ServerPlayer stand(TestWorld w, float yaw) {
        ServerPlayer p = w.login();
        w.tick(21); // the director has seen the player: schedule seeded, grace running
        p.f_8906_.m_9774_(0.5, 64, 0.5, yaw, 0);
        return p;
    }

    /**
     * The spot sits at x 0.5, y 64 and the given z, straight ahead of a player facing +z, and peek
     * is passed into it. Seed 7 makes the spawn's random draws repeat on every run.
     */
    private static HastEntity spawn(ServerPlayer p, double z, HastEntity.Kind kind, HastEntity.Plan plan, boolean peek) {
        HastSpots.Spot s = new HastSpots.Spot(new Vec3(0.5, 64, z), 180f, null, false, peek);
        return HastDirector.spawn(p.m_284548_(), p, s, kind, plan, false, RandomSource.m_216335_(7));
    }

    @Test
    void peekLeavesWhenStaredDown() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            HastEntity h = spawn(p, 12.5, HastEntity.Kind.CAVE, HastEntity.Plan.LEAVE, true);
            assertEquals(HastEntity.SUB_LEAN, h.sub());
            assertEquals(h, HastDirector.active(p));
            w.tick(40);
            // Forty ticks is two seconds, short of the 60 ticks in three seconds. The next 25
            // ticks bring the stare to 65 and the Hast leaves.
            assertTrue(h.m_6084_(), "a stare shorter than three seconds is not enough");
            assertEquals(1, heard(p, ModSounds.HAST_STING.get()), "sting on first sight");
            w.tick(25);
            assertFalse(h.m_6084_(), "stared down, it leaves");
            assertEquals(1, PlayerHorror.of(p).stares());
            assertEquals(1, heard(p, ModSounds.HAST_VANISH.get()));
        }
    }

    @Test
    void stalkerCreepsWhileUnseenAndHoldsWhenWatched() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            ServerLevel l = p.m_284548_();
            PlayerHorror ph = PlayerHorror.of(p);
            HastDirector.Context night = new HastDirector.Context(false, true, true, false);
            // start reports whether the beat began. The Context held as night and seed 11 fix how
            // the stalk starts.
            assertTrue(HastDirector.start(p, l, HastDirector.Event.STALK, night, ph.hast(), RandomSource.m_216335_(11)));
            HastEntity h = HastDirector.active(p);
            assertNotNull(h);
            assertEquals(HastEntity.Kind.DISTANT, h.kind());
            double d0 = h.m_20270_(p);
            assertTrue(d0 >= 20, "placed at stalking range: " + d0);
            // yawAway faces along the line from the Hast through the player, so the player's back
            // is to it.
            p.f_8906_.m_9774_(0.5, 64, 0.5, yawAway(p, h), 0); // the player turns his back
            w.tick(160);
            double d1 = h.m_20270_(p);
            assertTrue(h.m_6084_() && d1 < d0 - 4, "crept closer unseen: " + d0 + " -> " + d1);
            assertEquals(HastEntity.SUB_STALK, h.sub());
            // Adding 180 degrees turns the player to face the Hast.
            p.f_8906_.m_9774_(0.5, 64, 0.5, yawAway(p, h) + 180f, 0); // looks back at it
            // The first 10 ticks come before the position is sampled. Over the next 30 ticks it
            // must move less than 0.3.
            w.tick(10);
            Vec3 at = h.m_20182_();
            w.tick(30);
            assertTrue(h.m_6084_() && h.m_20182_().m_82554_(at) < 0.3, "watched, it holds still");
        }
    }

    @Test
    void scareAppearanceComesBackAndStrikes() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            HastEntity h = spawn(p, 12.5, HastEntity.Kind.DISTANT, HastEntity.Plan.SCARE, false);
            // At z 7.5 the player stands 5 blocks short of the Hast at 12.5.
            p.f_8906_.m_9774_(0.5, 64, 7.5, 0, 0); // walks up to it
            w.tick(2);
            assertFalse(h.m_6084_(), "it vanishes first");
            assertTrue(packets(p, HastFxPacket.class).stream().noneMatch(f -> f.type() == HastFxPacket.STRIKE));
            HastFxPacket strike = null;
            // Ticks are polled one at a time for up to 200, so the loop stops on the tick the
            // STRIKE packet appears. That is why lastScare and swLastScare equal the game time
            // read right after.
            for (int i = 0; i < 200 && strike == null; i++) {
                w.tick(1);
                strike = packets(p, HastFxPacket.class).stream().filter(f -> f.type() == HastFxPacket.STRIKE).findFirst().orElse(null);
            }
            assertNotNull(strike, "it comes back at the player and strikes");
            long now = w.overworld().m_46467_();
            assertEquals(now, PlayerHorror.of(p).hast().m_128454_("lastScare"));
            assertEquals(now, p.getPersistentData().m_128454_("swLastScare"));
            w.tick(22);
            assertNull(HastDirector.active(p), "gone after the strike");
            // the strike from behind comes over the shoulder
            assertTrue(HastDirector.spawnScare(p.m_284548_(), p, true));
            w.tick(80);
            // reduce keeps the last STRIKE packet, which is the one from spawnScare, and its arg
            // must be OVER_SHOULDER.
            assertEquals(HastFxPacket.OVER_SHOULDER, packets(p, HastFxPacket.class).stream()
                    .filter(f -> f.type() == HastFxPacket.STRIKE).reduce((a, b) -> b).orElseThrow().arg());
        }
    }

    @Test
    void chaseEndsAfterChaseSeconds() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            // stared down from beyond the give-up distance, it leaves as the other plans do
            HastEntity far = spawn(p, 60.5, HastEntity.Kind.DISTANT, HastEntity.Plan.CHASE, false);
            w.tick(65);
            assertFalse(far.m_6084_());
            assertEquals(1, PlayerHorror.of(p).stares());
            assertEquals(0, heard(p, ModSounds.HAST_SHRIEK.get()), "no chase");
            HastEntity h = spawn(p, 12.5, HastEntity.Kind.DISTANT, HastEntity.Plan.CHASE, false);
            // Moving the player to z 6.5, 6 blocks from the Hast, starts the chase within one
            // tick. This stamps lastChase with that tick and sends a RUSH packet whose arg is the
            // chase length in ticks.
            p.f_8906_.m_9774_(0.5, 64, 6.5, 0, 0);
            w.tick(1);
            int ticks = HastDirector.chaseSeconds() * 20;
            assertEquals(w.overworld().m_46467_(), PlayerHorror.of(p).hast().m_128454_("lastChase"));
            assertTrue(packets(p, HastFxPacket.class).stream().anyMatch(f -> f.type() == HastFxPacket.RUSH && f.arg() == ticks));
            assertEquals(1, heard(p, ModSounds.HAST_SHRIEK.get()));
            Vec3 start = h.m_20182_();
            // Each tick the player is set 8 blocks toward -z of the Hast so it keeps running. It
            // stays alive through ticks - 3 of these, and the 3 ticks after carry it past
            // chaseSeconds.
            for (int i = 0; i < ticks - 3; i++) { // the player keeps running ahead of it
                p.f_8906_.m_9774_(h.m_20185_(), 64, h.m_20189_() - 8, 0, 0);
                w.tick(1);
            }
            assertTrue(h.m_6084_(), "still running");
            assertTrue(h.m_20182_().m_82554_(start) > 10, "it ran after the player");
            w.tick(3);
            assertFalse(h.m_6084_(), "gives up after chaseSeconds");
        }
    }

    @Test
    void burrowFollowsThroughTheDugTunnel() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            ServerLevel l = p.m_284548_();
            // A tunnel dug east through the stone at y 40: the player stands at its end, looking on.
            for (int x = -9; x <= 0; x++) {
                // The two layers at y 40 and 41, from x -9 to 0, form the tunnel. The player then
                // stands at its x 0.5 end facing yaw -90.
                l.m_46597_(new BlockPos(x, 40, 0), Blocks.f_50016_.m_49966_());
                l.m_46597_(new BlockPos(x, 41, 0), Blocks.f_50016_.m_49966_());
            }
            p.f_8906_.m_9774_(0.5, 40, 0.5, -90, 0);
            PlayerHorror ph = PlayerHorror.of(p);
            // 30 × 1200 = 36000 ticks are taken off firstSeen.
            ph.setFirstSeen(ph.firstSeen() - 30 * 1200L); // half an hour played: past the grace period
            ph.save();
            float health = p.m_21223_();
            ((LegacyRandomSource) p.m_217043_()).setSeed(1); // the run triggers after two columns
            // Each column is two blocks broken top first. The seed is set before each column so
            // the rolls made while digging come out as needed.
            p.gameMode.destroyBlock(new BlockPos(1, 41, 0));
            p.gameMode.destroyBlock(new BlockPos(1, 40, 0));
            ((LegacyRandomSource) p.m_217043_()).setSeed(SEED_BURROW); // the burrow chance roll passes
            p.gameMode.destroyBlock(new BlockPos(2, 41, 0));
            assertTrue(p.gameMode.destroyBlock(new BlockPos(2, 40, 0)));
            // The test ticks 18 times, and lastBurrow is checked with 18 ticks of slack because it
            // may be stamped on any of them.
            w.tick(18);
            HastEntity h = HastDirector.active(p);
            assertNotNull(h, "the Hast follows up the tunnel");
            assertEquals(HastEntity.Kind.BURROW, h.kind());
            assertTrue(h.crouched() && h.m_20206_() < 1.0f, "crouched in the one-high box");
            assertEquals(w.overworld().m_46467_(), ph.hast().m_128454_("lastBurrow"), 18);
            // A count of 1 shows that this run recorded a single Hast.
            assertEquals(1, ph.hast().m_128451_("count"));
            assertTrue(h.m_20270_(p) >= 4);
            // 120 ticks give it time to crawl up the tunnel and claw. The health floor of 1 holds
            // under default settings.
            w.tick(120);
            assertTrue(p.m_21223_() < health, "it crawled up and clawed: " + p.m_21223_());
            assertTrue(p.m_21223_() >= 1.0f, "never lethal by default");
            // 14 more ticks and it is gone.
            w.tick(14);
            assertFalse(h.m_6084_());
        }
    }

    /** A seed whose first double falls under the default burrow chance (0.1). */
    private static final long SEED_BURROW = 4096;

    /**
     * Returns the yaw facing along the line from the Hast through the player. Example: with the
     * Hast at x 10.5 and the player at x 0.5 and the same z, dx is -10 and dz is 0, so atan2(10,
     * 0) gives 90 degrees. That faces -x, away from the Hast.
     */
    private static float yawAway(ServerPlayer p, HastEntity h) {
        double dx = p.m_20185_() - h.m_20185_(), dz = p.m_20189_() - h.m_20189_();
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }
}
