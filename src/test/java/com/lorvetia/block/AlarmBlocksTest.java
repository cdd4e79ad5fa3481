/*
 * Drives a test world to check blocks that make alarms or hurt: the vigil bell, creaking planks,
 * the flesh membrane and the vent. Each test opens a server on its own temporary folder and logs
 * in the player. It builds the block in a labyrinth dimension or the overworld and places the
 * player near it. It then ticks the world, reading back the level's recorded sounds and particles,
 * the noise that NoiseEvents reports at a distance, and block state properties.
 */
package com.lorvetia.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModItems;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.NoiseEvents;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Blocks that make noise or hurt, and ServerTasks through the bell. */
class AlarmBlocksTest {
    /**
     * JUnit gives each test a new empty folder here, so every test opens a fresh world.
     */
    @TempDir
    Path world;

    /** One ring queues three notes at 0/30/60 ticks, each heard as noise; swinging refuses a second ring. */
    @Test
    void vigilBellRingsThreeTimes() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            BlockPos bell = new BlockPos(1000, 100, 0);
            floor(lab, bell.m_7495_(), Blocks.f_50069_);
            lab.m_46597_(bell.m_7494_(), Blocks.f_50069_.m_49966_());
            lab.m_46597_(bell, ModBlocks.VIGIL_BELL.get().m_49966_());
            p.m_8999_(lab, 1002.5, 100, 0.5, 0, 0);
            w.tick(1);
            TestWorld.use(p, bell);
            List<Integer> rings = new ArrayList<>();
            List<Integer> heard = new ArrayList<>();
            // t counts ticks after the use. A note is logged at the first tick on which the bell
            // sound count grows past the notes already logged, so each note is logged once.
            for (int t = 1; t <= 75; t++) {
                w.tick(1);
                if (bells(lab) > rings.size()) rings.add(t);
                // a note's noise lasts 40 ticks: at 1, 45 and 75 only the latest note can be heard
                if ((t == 1 || t == 45 || t == 75) && NoiseEvents.loudestNear(lab, new Vec3(1040, 100, 0), 64) != null) heard.add(t);
            }
            // These are the ticks at which each note's sound is first seen. The first note is
            // already there after tick 1, and the later two come 30 and 60 ticks after the use.
            assertEquals(List.of(1, 30, 60), rings);
            // The listening point is 40 blocks from the bell along x. With a 40-tick noise life,
            // tick 45 can hear only the note at 30 and tick 75 only the note at 60, so every check
            // must find a noise.
            assertEquals(List.of(1, 45, 75), heard);
            TestWorld.use(p, bell);
            w.tick(40);
            // The second use came while the bell was still swinging, so 40 more ticks add no bell
            // sound and the count stays at 3.
            assertEquals(3, bells(lab), "a swinging bell does not ring");
            assertTrue(p.messagesInternal().stream().anyMatch(m -> m.text().getString().contains("bell.swinging")));
            // 600 further ticks must outlast the cooldown, after which SWINGING reads false again.
            w.tick(600);
            assertFalse(lab.m_8055_(bell).m_61143_(VigilBellBlock.SWINGING), "the cooldown ends");
        }
    }

    /** Walking on the planks creaks and is heard 20 blocks off, sprinting 30; sneaking is silent; one creak per 9 ticks. */
    @Test
    void creakingPlanksCreak() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel lab = w.server.m_129880_(Theme.DARK.dimension());
            BlockPos c = new BlockPos(1100, 99, 0);
            floor(lab, c, ModBlocks.CREAKING_PLANKS.get());
            p.m_8999_(lab, 1100.5, 100, 0.5, 0, 0);
            w.tick(10);
            // at15 and at25 lie 15 and 25 blocks along x from the player's start. The first is
            // inside the walk's 20-block reach; the second is beyond it but inside the sprint's
            // 30.
            Vec3 at15 = new Vec3(1115.5, 100, 0.5), at25 = new Vec3(1125.5, 100, 0.5);
            Vec3 step = new Vec3(0.2, 0, 0);
            p.sneakInternal(true);
            p.walkInternal(step, false);
            assertEquals(0, creaks(lab).size(), "sneaking is silent");
            p.sneakInternal(false);
            p.walkInternal(step, false);
            p.walkInternal(step, false);
            // Two walking steps give only one creak because creaks are spaced at least 9 ticks
            // apart. The recorded volume of that creak is 0.9.
            assertEquals(List.of(0.9f), creaks(lab), "one creak per 9 ticks");
            assertNotNull(NoiseEvents.loudestNear(lab, at15, 64));
            assertNull(NoiseEvents.loudestNear(lab, at25, 64));
            // 41 ticks clear the 9-tick spacing before the sprint step, whose creak is recorded at
            // volume 1.3.
            w.tick(41);
            p.walkInternal(step, true);
            assertEquals(List.of(0.9f, 1.3f), creaks(lab));
            assertNotNull(NoiseEvents.loudestNear(lab, at25, 64), "a sprint is heard 30 blocks off");
        }
    }

    /** Breaking a membrane bleeds and raises an alarm of 26 blocks (wider than the break's own 22). */
    @Test
    void fleshMembraneAlarms() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel lab = w.server.m_129880_(Theme.FLESH.dimension());
            BlockPos m = new BlockPos(1200, 100, 0);
            floor(lab, m.m_7495_(), Blocks.f_50069_);
            lab.m_46597_(m, ModBlocks.FLESH_MEMBRANE.get().m_49966_());
            p.m_8999_(lab, 1202.5, 100, 0.5, 0, 0);
            w.tick(2);
            assertTrue(p.gameMode.destroyBlock(m));
            assertTrue(lab.m_8055_(m).m_60795_());
            assertTrue(lab.recorded("particle").stream().anyMatch(r -> r.type() == 20), "blood sprays");
            // The point about 24 blocks off lies beyond the break's own 22 blocks but inside the
            // 26-block alarm, so only the alarm can be heard there.
            assertNotNull(NoiseEvents.loudestNear(lab, new Vec3(1224.5, 100.5, 0.5), 64), "heard 24 blocks off");
        }
    }

    /** A vent near a player primes, blasts after 30 ticks (3 damage, flung up), a wet rag protects, then it idles. */
    @Test
    void ventScaldsAndFlings() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            BlockPos v = new BlockPos(10, 64, 10);
            o.m_46597_(v, ModBlocks.VENT.get().m_49966_());
            p.m_8999_(o, 10.5, 65, 10.5, 0, 0);
            // A seeded random makes this tick repeatable, and it must move STAGE from 0 to 1.
            randomTick(o, v, RandomSource.m_216335_(1));
            assertEquals(1, o.m_8055_(v).m_61143_(VentBlock.STAGE));
            // 29 ticks leave health at 20. The blast lands on the 30th, taking 20 - 3 = 17.
            w.tick(29);
            assertEquals(20f, p.m_21223_(), "no blast during the windup");
            w.tick(1);
            assertEquals(17f, p.m_21223_());
            w.tick(2);
            assertTrue(p.m_20186_() > 65.2, "flung up: " + p.m_20186_());
            // With the rag in the main hand, WetRagItem.protects is true, so the following 33
            // ticks leave health at 17 and the vent goes back to STAGE 0.
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.WET_RAG.get()));
            w.tick(33);
            assertEquals(17f, p.m_21223_(), "the rag protects");
            assertEquals(0, o.m_8055_(v).m_61143_(VentBlock.STAGE));
        }
    }

    /** The game's random tick at pos (when the block takes random ticks), with the given (seeded) random. */
    static boolean randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState s = level.m_8055_(pos);
        if (!s.m_60734_().m_6724_(s)) return false;
        s.m_60734_().m_213898_(s, level, pos, random);
        return true;
    }

    private static List<Float> creaks(ServerLevel lab) {
        // The volumes of all HANGED_CREAK sounds recorded in the level, so tests can tell a walk's
        // 0.9 from a sprint's 1.3.
        return lab.recorded("sound").stream().filter(r -> r.what() == ModSounds.HANGED_CREAK.get()).map(r -> r.volume()).toList();
    }

    private static long bells(ServerLevel lab) {
        // Counts every BELL sound recorded so far, so a rise between two ticks marks a new note.
        return lab.recorded("sound").stream().filter(r -> r.what() == ModSounds.BELL.get()).count();
    }

    /** A 9x9 floor of the block whose centre is at pos. */
    static void floor(ServerLevel level, BlockPos pos, Block block) {
        // x and z each run from -4 to 4, giving 9 by 9 positions, all at pos's height.
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) level.m_46597_(pos.m_7918_(x, 0, z), block.m_49966_());
    }
}
