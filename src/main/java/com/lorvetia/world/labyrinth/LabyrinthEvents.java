/*
 * Runs theme-specific scare events for one player inside the labyrinth. randomEvent picks the
 * theme's table, and each table rolls a random case that calls one of the helpers below. The
 * helpers edit nearby blocks, send illusion or screen-effect packets, play positioned sounds, or
 * queue delayed work with ServerTasks on the player's server. Many block edits are temporary: the
 * helper copies the position and schedules a task that restores the block later, first checking
 * that the expected block is still there. Several helpers fall back to a sound or to coldHand when
 * no suitable block or spot turns up.
 */
package com.lorvetia.world.labyrinth;

import com.lorvetia.block.FleshEyeBlock;
import com.lorvetia.block.VentBlock;
import com.lorvetia.block.VigilBellBlock;
import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.boss.EyeBossEntity;
import com.lorvetia.entity.labyrinth.RoachEntity;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.ScareDirector;
import com.lorvetia.horror.ServerTasks;
import com.lorvetia.item.VigilLanternItem;
import com.lorvetia.lore.LoreBooks;
import com.lorvetia.network.IllusionPacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModSounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Theme-specific labyrinth events.
 */
public final class LabyrinthEvents {
    /**
     * Static holder only; no instances are made.
     */
    private LabyrinthEvents() {}

    /** Plays a random event from the given theme's table; other themes get nothing. */
    public static void randomEvent(ServerPlayer sp, ServerLevel level,
                                   MazeLayout m, Theme t, RandomSource r) {
        // Themes without a case here get no event at all.
        switch (t) {
            case GALLERIES -> galleries(sp, level, m, r);
            case DARK -> dark(sp, level, m, r);
            case ARCHIVE -> archive(sp, level, m, r);
            case FOUNDRY -> foundry(sp, level, m, r);
            case FLESH -> flesh(sp, level, m, r);
            default -> {}
        }
    }

    // ====================================================================
    // GALLERIES
    // ====================================================================

    public static void galleries(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        // The roll is bounded by 12. Cases 0 to 10 are named, so only the last value reaches the
        // default illusion.
        switch (r.m_188503_(12)) {
            // The first numeric argument varies from 24 to 35 on each call.
            case 0 -> HorrorSounds.playNear(sp, ModSounds.STITCHED_HYMN.get(),
                    24 + r.m_188503_(12), 2.5f, 0.8f);
            case 1 -> { // a bell that rings three times, far apart
                // Queues three rings at delays of 0, 40 and 80 ticks.
                for (int i = 0; i < 3; i++)
                    ServerTasks.schedule(sp.f_8924_, i * 40,
                            () -> HorrorSounds.playNear(sp, ModSounds.BELL.get(), 30, 3f, 0.6f));
            }
            case 2 -> skullsTurn(sp, level);
            case 3 -> HorrorSounds.playBehind(sp, ModSounds.STITCHED_THREAD.get(), 3, 0.7f, 0.8f);
            case 4 -> bellRingsItself(sp, level, m);
            case 5 -> lampWave(sp, level, r);
            case 6 -> ArchitectEvents.forgeTrail(sp, level, m, r);
            case 7 -> ArchitectEvents.stonesLie(sp, level, m, r);
            case 8 -> offering(sp, level, m.theme, r);
            case 9 -> slamDoor(sp, level, r);
            case 10 -> closingWalls(sp, level, m, r);
            default -> illusion(sp, level, m.theme, r);
        }
    }

    /** Rotate every nearby unseen skull so it looks at the player. */
    static void skullsTurn(ServerPlayer sp, ServerLevel level) {
        // Scans a box from 12 blocks out horizontally, and from 2 below to 3 above the player.
        // That is 25 × 6 × 25 = 3750 positions.
        BlockPos c = sp.m_20183_();
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-12, -2, -12), c.m_7918_(12, 3, 12))) {
            BlockState s = level.m_8055_(p);
            // Skulls the player can currently see are left alone, so the turn is never watched.
            if (!s.m_60713_(Blocks.f_50310_) || HorrorDirector.isInView(sp, Vec3.m_82512_(p), 0.1)) continue;
            // Gives the angle of the player around the skull in degrees. The x difference is
            // passed as the first atan2 argument, and the reversed z difference as the second.
            double ang = Math.toDegrees(Math.atan2(sp.m_20185_() - p.m_123341_(), p.m_123343_() - sp.m_20189_()));
            // Divides the angle into 22.5° sixteenths and wraps negatives with floorMod. For
            // example, a player 5 blocks east gives atan2(5, 0) = 90°, which is rotation 4. A
            // player 5 blocks west gives -90°, which is -4 and wraps to 12. A player due south
            // gives 180°, which is rotation 8.
            level.m_7731_(p, s.m_61124_(SkullBlock.f_56314_, Math.floorMod((int) Math.round(ang / 22.5), 16)), 3);
        }
    }

    /**
     * Rings a real bell a few cells away if one exists, and otherwise only plays a distant bell.
     */
    static void bellRingsItself(ServerPlayer sp, ServerLevel level, MazeLayout m) {
        // A negative cell means the player stands outside the maze grid, and the real bell search
        // is skipped.
        int pc = m.cellAt(sp.m_20185_(), sp.m_20189_());
        if (pc >= 0) {
            // The builder is made only to read each cell's floor height, so the bell's block
            // position matches what was built.
            LabyrinthBuilder b = new LabyrinthBuilder(m);
            // Cells are taken in the order cellsAtPathDistance returns them. The first qualifying
            // bell wins.
            for (int c : m.cellsAtPathDistance(pc, 3, 14)) {
                if (m.special(c) != MazeLayout.SP_BELL) continue;
                BlockPos p = new BlockPos(m.worldX(c), Theme.FLOOR_Y + b.height(c), m.worldZ(c));
                // Only a loaded position that actually holds the vigil bell is rung. Bells that
                // were removed or never placed are skipped.
                if (level.m_46749_(p) && level.m_8055_(p).m_60713_(ModBlocks.VIGIL_BELL.get())) {
                    VigilBellBlock.ring(level, p); // rings with nobody touching it
                    return;
                }
            }
        }
        // Reached when the player is off-grid or no bell was found within path distance 3 to 14.
        HorrorSounds.playNear(sp, ModSounds.BELL.get(), 34, 3f, 0.55f);
    }

    // ====================================================================
    // DARK
    // ====================================================================

    public static void dark(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        // Eleven outcomes. The last roll falls to the default silence-and-flash case.
        switch (r.m_188503_(11)) {
            case 0 -> twin(sp, level, r, IllusionPacket.DISTANT, true, 9, 15, 500);
            // FOLLOW is the only twin call with ahead false, so it is placed where the player is
            // not looking.
            case 1 -> twin(sp, level, r, IllusionPacket.FOLLOW, false, 8, 12, 700);
            case 2 -> twin(sp, level, r, IllusionPacket.MIMIC, true, 9, 14, 500);
            case 3 -> twin(sp, level, r, IllusionPacket.WANDER, true, 12, 18, 600);
            case 4 -> mimicWakes(sp, level, m, r);
            case 5 -> lanternSnatch(sp, level, r);
            case 6 -> { echoSteps(sp, level, r); mimicWakes(sp, level, m, r); }
            case 7 -> { callName(sp, r); twin(sp, level, r, IllusionPacket.PEEK, true, 7, 12, 160); }
            case 8 -> { echoSteps(sp, level, r); slamDoor(sp, level, r); }
            // sealBehind reports whether it acted. When it did nothing, the cold hand plays
            // instead.
            case 9 -> { if (!ArchitectEvents.sealBehind(sp, level, m, r)) coldHand(sp, r); }
            default -> {
                HorrorSounds.silence(sp);
                ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 200));
                // A very short flash, 4 to 7 blocks away with duration 8, paired with the
                // heartbeat and silence.
                twin(sp, level, r, IllusionPacket.FLASH, true, 4, 7, 8);
            }
        }
    }

    /**
     * Sends an illusion of the given type at a random maze cell roughly
     * min..max blocks away. With ahead set the spot must already be in the
     * player's view and line of sight; otherwise it must be out of view.
     */
    static void twin(ServerPlayer sp, ServerLevel level, RandomSource r,
                     int type, boolean ahead, int min, int max, int duration) {
        // Always reads the DARK layout, because callers pass no maze. The lantern-snatch flash
        // depends on this too.
        MazeLayout m = LabyrinthChunkGenerator.layout(level, Theme.DARK);
        int pc = m.cellAt(sp.m_20185_(), sp.m_20189_());
        // The player is off-grid, so nothing is shown.
        if (pc < 0) return;
        // Block distances become a path-distance window. min / 3 is floored at 2, and max / 3 + 3
        // is the upper bound. For twin(..., 9, 15, ...) that is cells 3 to 8 away; for 4..7 it is
        // 2 to 5.
        List<Integer> cells = new ArrayList<>(m.cellsAtPathDistance(pc, Math.max(2, min / 3), max / 3 + 3));
        // A java.util.Random is seeded from r, so the shuffle order follows the caller's
        // RandomSource.
        Collections.shuffle(cells, new Random(r.m_188505_()));
        for (int c : cells) {
            Vec3 at = new Vec3(m.worldX(c) + 0.5, 49.0, m.worldZ(c) + 0.5);
            double d = at.m_82554_(sp.m_20182_());
            // Keeps cells whose straight-line distance lies in 0.7·min to 1.4·max. For 9 and 15
            // that is 6.3 to 21 blocks.
            if (d < min * 0.7 || d > max * 1.4) continue;

            Vec3 head = at.m_82520_(0, 1.6, 0);
            boolean seen = HorrorDirector.isInView(sp, head, 0.5);
            // Tests head height. With ahead set, a spot needs both the 0.5 view test and a clear
            // line of sight. Otherwise any spot passing the looser 0.0 view test is rejected.
            if ((ahead ? (!seen || !HorrorDirector.canSee(sp, head))
                       : HorrorDirector.isInView(sp, head, 0.0))) continue;
            // Skips spots in positions the level reports as not loaded.
            if (!level.m_46749_(BlockPos.m_274446_(at))) continue;

            // Turns the figure to face the player. With the player 5 blocks east of the spot,
            // atan2(0, 5) = 0 gives yaw -90, which faces +x toward them.
            float yaw = (float) Math.toDegrees(Math.atan2(sp.m_20189_() - at.f_82481_, sp.m_20185_() - at.f_82479_)) - 90f;
            HorrorDirector.sendIllusion(sp, type, IllusionPacket.KIND_PLAYER, at, yaw, duration);
            // A flash gets a minor sting. Every other type gets a whisper from just above the
            // figure's head.
            if (type == IllusionPacket.FLASH) ScareDirector.minorOf(sp, ScareDirector.MINOR_STING);
            else HorrorSounds.playAt(sp, ModSounds.WHISPER.get(), at.m_82520_(0, 1.5, 0), 0.30f, 0.7f);
            // Only the first fitting cell is used. If none fits, the call ends silently.
            return;
        }
    }

    /**
     * Breathing behind the player precedes the spawn of a creature for the maze's own theme.
     */
    public static void mimicWakes(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        HorrorSounds.playBehind(sp, ModSounds.BREATHING.get(), 2.5, 0.8f, 0.9f);
        LabyrinthDirector.spawnCreature(sp, level, m, m.theme, r);
    }

    /**
     * Without a lit lantern this degrades to the cold hand. With one, the lantern goes out first
     * and a flash follows.
     */
    static void lanternSnatch(ServerPlayer sp, ServerLevel level, RandomSource r) {
        if (!LanternLight.holdingLit(sp)) {
            coldHand(sp, r);
            return;
        }
        lanternFlicker(sp, r);
        // The flash comes 60 to 89 ticks later, and only if the player is still alive and in the
        // same level.
        ServerTasks.schedule(sp.f_8924_, 60 + r.m_188503_(30), () -> {
            if (sp.m_6084_() && sp.m_9236_() == level) twin(sp, level, r, IllusionPacket.FLASH, true, 4, 8, 10);
        });
    }

    /**
     * Puts out a lit lantern in either hand and relights it two to four
     * seconds later, unless it is nearly used up.
     */
    public static void lanternFlicker(ServerPlayer sp, RandomSource r) {
        // Checks the main hand, then the off hand. Only the first lit lantern is put out, because
        // of the return below.
        for (ItemStack s : new ItemStack[]{sp.m_21205_(), sp.m_21206_()}) {
            if (!VigilLanternItem.isLit(s)) continue;
            VigilLanternItem.setLit(s, false);
            // Passing no player to playSound lets everyone nearby hear it, including this player.
            sp.m_9236_().m_5594_(null, sp.m_20183_(),
                    SoundEvents.f_144098_, SoundSource.PLAYERS, 0.8f, 0.6f);
            // Relights 40 to 79 ticks later. The captured stack must still be a lantern with
            // damage below max − 1. With a maximum of 100, damage 98 relights and damage 99 stays
            // dark.
            ServerTasks.schedule(sp.f_8924_, 40 + r.m_188503_(40), () -> {
                if (s.m_41720_() instanceof VigilLanternItem && s.m_41773_() < s.m_41776_() - 1)
                    VigilLanternItem.setLit(s, true);
            });
            // A whisper behind the player 20 ticks after the light dies.
            ServerTasks.schedule(sp.f_8924_, 20,
                    () -> HorrorSounds.playBehind(sp, ModSounds.WHISPER.get(), 2, 0.7f, 1.1f));
            return;
        }
        coldHand(sp, r); // no lit lantern in hand
    }

    /**
     * Twenty footsteps at ticks 10, 18, …, 162. Each step decides on its own whether to sound.
     */
    static void echoSteps(ServerPlayer sp, ServerLevel level, RandomSource r) {
        for (int i = 0; i < 20; i++) {
            ServerTasks.schedule(sp.f_8924_, 10 + i * 8, () -> {
                // Skips the step if the player has changed level or its horizontal speed squared
                // is under 0.003. The echo only follows while the player moves.
                if (sp.m_9236_() != level || sp.m_20184_().m_165925_() < 0.003) return;
                BlockPos under = sp.m_20183_().m_7495_();
                // Uses the step sound of whatever block is under the player at that tick, so the
                // echo matches the floor.
                SoundEvent step = level.m_8055_(under).getSoundType(level, under, sp).m_56776_();
                HorrorSounds.playAt(sp, step, HorrorSounds.behind(sp, 4, 0.5), 0.45f, 1f);
            });
        }
    }

    static void callName(ServerPlayer sp, RandomSource r) {
        // Builds "<name> " plus one of five translated lines in gray, in the shape of an ordinary
        // chat line from the player.
        sp.m_213846_(Component.m_237113_("<").m_7220_(sp.m_5446_()).m_130946_("> ")
                .m_7220_(Component.m_237115_("message.lorvetia.dark_call." + (1 + r.m_188503_(5))))
                .m_130940_(ChatFormatting.GRAY));
        HorrorSounds.playBehind(sp, ModSounds.WHISPER.get(), 3, 0.9f, 1.2f);
    }

    static void coldHand(ServerPlayer sp, RandomSource r) {
        // A lit lantern wards off the touch; only close breathing plays.
        if (LanternLight.holdingLit(sp)) {
            HorrorSounds.playBehind(sp, ModSounds.BREATHING.get(), 1.2, 0.7f, 1.1f);
            return;
        }
        // A 60-tick effect at amplifier 2 with the ambient and visible flags off.
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2, false, false));
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 160));
        HorrorSounds.playBehind(sp, ModSounds.BREATHING.get(), 0.8, 1, 1f);
        // The true flag sends this to the action bar rather than chat.
        sp.m_5661_(Component.m_237115_("message.lorvetia.cold_hand")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
    }

    // ====================================================================
    // ARCHIVE
    // ====================================================================

    public static void archive(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        // Ten outcomes; the last roll falls to the theme illusion.
        switch (r.m_188503_(10)) {
            case 0 -> HorrorSounds.playAt(sp, ModSounds.ARCHIVIST_RUSTLE.get(),
                    sp.m_20182_().m_82520_(0, 3.5, 0), 0.7f, 0.9f);
            case 1 -> HorrorSounds.playNear(sp, SoundEvents.f_11714_, 8, 1.2f, 0.7f);
            case 2 -> signsLie(sp, level, m, r);
            case 3 -> webRing(sp, level, r);
            case 4 -> lampWave(sp, level, r);
            case 5 -> archivistWrites(sp, r);
            case 6 -> HorrorSounds.playNear(sp, ModSounds.ARCHIVIST_DRIP.get(), 4, 0.8f, 0.8f + r.m_188501_() * 0.3f);
            case 7 -> ArchitectEvents.stonesLie(sp, level, m, r);
            case 8 -> offering(sp, level, m.theme, r);
            default -> illusion(sp, level, m.theme, r);
        }
    }

    /** Up to two unseen signs get a false line, restored a minute later. */
    static void signsLie(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        BlockPos c = sp.m_20183_();
        int changed = 0;
        // Scans 16 blocks out horizontally, from the player's level to 3 above, in iteration
        // order.
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-16, 0, -16), c.m_7918_(16, 3, 16))) {
            if (!(level.m_7702_(p) instanceof SignBlockEntity sign)) continue;
            if (HorrorDirector.isInView(sp, Vec3.m_82512_(p), 0.3)) continue;
            // The iterated position is reused by BlockPos.betweenClosed, so an immutable copy is
            // kept for the delayed restore.
            BlockPos fp = p.m_7949_();
            // The front text is captured before the edit, so the restore can put it back.
            SignText original = sign.m_277142_();
            // The fake label is a letter from 'A' onward, a dash, and a number from 1 to WINGS.
            // Rolls of 2 and 4 give "C-5".
            String fake = ("" + (char) ('A' + r.m_188503_(MazeLayout.WINGS))) + "-" + (1 + r.m_188503_(MazeLayout.WINGS));
            // Replaces the line at index 2, the third line, on the front face.
            sign.m_276956_(original.m_276913_(2,
                    Component.m_237113_(fake).m_130940_(ChatFormatting.BOLD)), true);
            // 1200 ticks later the captured text is written back if a sign still stands there. Any
            // edits made during that minute are replaced.
            ServerTasks.schedule(sp.f_8924_, 20 * 60, () -> {
                if (level.m_7702_(fp) instanceof SignBlockEntity se)
                    se.m_276956_(original, true);
            });
            // Stops after two signs even if more are out of view.
            if (++changed >= 2) break;
        }
        // The scratch sound plays only when at least one sign changed.
        if (changed > 0)
            HorrorSounds.playBehind(sp, ModSounds.ARCHIVIST_SCRATCH.get(), 6, 0.5f, 1.3f);
    }

    static void archivistWrites(ServerPlayer sp, RandomSource r) {
        // Picks one of five translated lines with the player's display name as the argument,
        // styled dark purple italic.
        sp.m_213846_(Component.m_237110_(
                "message.lorvetia.archivist_writes." + (1 + r.m_188503_(5)), sp.m_5446_())
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        HorrorSounds.playAt(sp, ModSounds.ARCHIVIST_SCRATCH.get(), sp.m_20182_().m_82520_(0, 3.5, 0), 0.8f, 0.8f);
    }

    // ====================================================================
    // FOUNDRY
    // ====================================================================

    public static void foundry(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        // Ten outcomes; the last roll falls to the theme illusion.
        switch (r.m_188503_(10)) {
            case 0 -> HorrorSounds.playNear(sp, ModSounds.METAL_DISTANT.get(), 25 + r.m_188503_(15), 3f, 0.6f + r.m_188501_() * 0.3f);
            case 1 -> HorrorSounds.playNear(sp, ModSounds.JAILER_CHAIN.get(), 30, 3f, 0.7f);
            case 2 -> furnaceLights(sp, level);
            case 3 -> steamBurst(sp, level);
            case 4 -> ventChain(sp, level);
            case 5 -> barsFall(sp, level, m, r);
            case 6 -> blackout(sp, level, r);
            // When sealBehind does nothing, a vent chain runs instead.
            case 7 -> { if (!ArchitectEvents.sealBehind(sp, level, m, r)) ventChain(sp, level); }
            case 8 -> closingWalls(sp, level, m, r);
            default -> illusion(sp, level, m.theme, r);
        }
    }

    /**
     * Lights the first unlit furnace-type block found nearby for 400 ticks.
     */
    static void furnaceLights(ServerPlayer sp, ServerLevel level) {
        BlockPos c = sp.m_20183_();
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-12, -2, -12), c.m_7918_(12, 3, 12))) {
            BlockState s = level.m_8055_(p);
            // Skips anything that is not a furnace-type block, and any furnace already lit.
            if (!(s.m_60734_() instanceof AbstractFurnaceBlock) || s.m_61143_(AbstractFurnaceBlock.f_48684_)) continue;
            level.m_7731_(p, s.m_61124_(AbstractFurnaceBlock.f_48684_, true), 3);
            BlockPos fp = p.m_7949_();
            // After 400 ticks, sets the block unlit again if it is still furnace-type.
            ServerTasks.schedule(sp.f_8924_, 20 * 20, () -> {
                BlockState now = level.m_8055_(fp);
                if (now.m_60734_() instanceof AbstractFurnaceBlock)
                    level.m_7731_(fp, now.m_61124_(AbstractFurnaceBlock.f_48684_, false), 3);
            });
            // Only one furnace is lit per event.
            return;
        }
        HorrorSounds.playNear(sp, SoundEvents.f_11715_, 8, 2f, 0.6f); // no unlit furnace nearby -> only the sound
    }

    /**
     * Every vent block in the box puffs at once. If none is found, nothing happens.
     */
    static void steamBurst(ServerPlayer sp, ServerLevel level) {
        BlockPos c = sp.m_20183_();
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-10, -1, -10), c.m_7918_(10, 1, 10))) {
            if (!level.m_8055_(p).m_60713_(ModBlocks.VENT.get())) continue;
            // Sends 20 particles just above the vent's centre, spread 0.2 horizontally and 0.6
            // vertically.
            level.m_8767_(ParticleTypes.f_123796_, p.m_123341_() + 0.5, p.m_123342_() + 1.1, p.m_123343_() + 0.5, 20, 0.2, 0.6, 0.2, 0.05);
            level.m_5594_(null, p, SoundEvents.f_11937_, SoundSource.BLOCKS, 1f, 0.5f);
        }
    }

    static void ventChain(ServerPlayer sp, ServerLevel level) {
        // Arm vents farthest-first so the chain walks toward the player.
        BlockPos c = sp.m_20183_();
        List<BlockPos> vents = new ArrayList<>();
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-16, -1, -16), c.m_7918_(16, 0, 16))) {
            // Copies each position because betweenClosed reuses one mutable position.
            if (level.m_8055_(p).m_60734_() instanceof VentBlock) vents.add(p.m_7949_());
        }
        // Sorts by negative squared distance, so the largest distance comes first. Vents 10, 7 and
        // 4 away arm at ticks 0, 6 and 12.
        vents.sort(Comparator.comparingDouble(p -> -p.m_123331_(c)));
        // At most twelve vents, spaced 6 ticks apart, so the last arms at tick 66.
        for (int i = 0; i < vents.size() && i < 12; i++) {
            BlockPos v = vents.get(i);
            ServerTasks.schedule(sp.f_8924_, i * 6,
                    () -> VentBlock.arm(level, v, level.m_8055_(v)));
        }
        // This plays at once, even when no vent was found.
        HorrorSounds.playNear(sp, ModSounds.METAL_DISTANT.get(), 14, 2f, 0.5f);
    }

    /**
     * Drops a temporary barrier across one open passage near the player, lasting 600 ticks.
     */
    public static void barsFall(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        int pc = m.cellAt(sp.m_20185_(), sp.m_20189_());
        if (pc < 0) return;
        // Candidate cells lie 1 to 3 steps of path distance away, shuffled with a seed from r.
        List<Integer> near = m.cellsAtPathDistance(pc, 1, 3);
        Collections.shuffle(near, new Random(r.m_188505_()));
        for (int cell : near) {
            for (int d = 0; d < 4; d++) {
                // The side must be open in the layout and marked OPEN. Sides on a chase path are
                // skipped at the next line.
                if (!m.isOpen(cell, d) || m.edge(cell, d) != MazeLayout.Edge.OPEN) continue;
                if (ChaseGuard.onChasePath(level, m, cell, d)) continue;
                // Caps the barrier at 4 blocks high even in taller themes.
                int h = Math.min(m.theme.height, 4);
                List<BlockPos> slice = LabyrinthMechanics.edgeSlice(m, cell, d, h);
                // An empty slice, or one with any occupied block, is passed over.
                if (slice.isEmpty() || !LabyrinthMechanics.sliceFree(level, slice)) continue;
                for (BlockPos bp : slice)
                    TempBlocks.place(level, bp, Blocks.f_50183_.m_49966_(), 20 * 30);
                level.m_5594_(null, slice.get(0), SoundEvents.f_12055_, SoundSource.BLOCKS, 2f, 0.5f);
                ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 6));
                // Only the first passage that qualifies is blocked. If none qualifies, nothing
                // happens.
                return;
            }
        }
    }

    // ====================================================================
    // FLESH
    // ====================================================================

    public static void flesh(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        // Nine outcomes; the last roll falls to the theme illusion.
        switch (r.m_188503_(9)) {
            case 0 -> eyesOpen(sp, level, r);
            case 1 -> ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 240));
            case 2 -> {
                var blood = new DustParticleOptions(new Vector3f(0.4f, 0f, 0.02f), 1.5f);
                // Sends 40 particles 3.5 blocks above the player, spread 3 blocks horizontally and
                // 0.2 vertically, with speed 0.
                level.m_8767_(blood, sp.m_20185_(), sp.m_20186_() + 3.5, sp.m_20189_(), 40, 3, 0.2, 3, 0);
                HorrorSounds.playNear(sp, ModSounds.ARCHIVIST_DRIP.get(), 2, 0.6f, 0.5f);
            }
            case 3 -> {
                // One of eight translated lines, styled dark red italic.
                sp.m_213846_(Component.m_237115_(
                        "message.lorvetia.flesh_voice." + (1 + r.m_188503_(8)))
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
                HorrorSounds.playNear(sp, ModSounds.CHOIR_MIMIC.get(), 5, 0.5f, 1f);
            }
            case 4 -> LabyrinthMechanics.contract(sp, level, m);
            case 5 -> ArchitectEvents.darknessChase(sp, level, m, r);
            case 6 -> blackout(sp, level, r);
            case 7 -> {
                ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 30));
                HorrorSounds.playNear(sp, ModSounds.BREATHING.get(), 4, 2f, 0.4f);
            }
            default -> illusion(sp, level, m.theme, r);
        }
    }

    /**
     * Opens every unsewn flesh eye in the box, not just one.
     */
    static void eyesOpen(ServerPlayer sp, ServerLevel level, RandomSource r) {
        BlockPos c = sp.m_20183_();
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-10, -2, -10), c.m_7918_(10, 6, 10))) {
            BlockState s = level.m_8055_(p);
            // Sewn eyes never open.
            if (!s.m_60713_(ModBlocks.FLESH_EYE.get()) || s.m_61143_(FleshEyeBlock.SEWN)) continue;
            level.m_7731_(p, s.m_61124_(FleshEyeBlock.OPEN, true), 3);
            BlockPos fp = p.m_7949_();
            // Each eye closes on its own timer of 100 to 199 ticks, if a flesh eye is still there.
            ServerTasks.schedule(sp.f_8924_, 100 + r.m_188503_(100), () -> {
                BlockState now = level.m_8055_(fp);
                if (now.m_60713_(ModBlocks.FLESH_EYE.get()))
                    level.m_7731_(fp, now.m_61124_(FleshEyeBlock.OPEN, false), 3);
            });
        }
        // The wet choir plays whether or not any eye opened.
        HorrorSounds.playNear(sp, ModSounds.CHOIR_WET.get(), 3, 0.8f, 0.7f);
    }

    // ====================================================================
    // SHARED
    // ====================================================================

    /** Darkens lamps in steps along the player's horizontal facing, far to near. */
    public static void lampWave(ServerPlayer sp, ServerLevel level, RandomSource r) {
        Vec3 look = sp.m_20154_();
        // Drops the vertical part of the look vector so the wave runs level with the floor.
        Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        for (int i = 0; i < 6; i++) {
            final int k = i;
            // Six steps 6 ticks apart. The direction is fixed at call time, but the player's
            // position is read when each step fires.
            ServerTasks.schedule(sp.f_8924_, i * 6, () -> {
                // The step distance is 18 − 3k: 18, 15, 12, 9, 6 and 3 blocks ahead.
                Vec3 p = sp.m_20182_().m_82549_(dir.m_82490_(18 - k * 3));
                // Each step darkens radius 4 around its point for 80 to 159 ticks.
                LampControl.darken(level, BlockPos.m_274446_(p), 4, 80 + r.m_188503_(80));
            });
        }
    }

    public static void slamDoor(ServerPlayer sp, ServerLevel level, RandomSource r) {
        BlockPos c = sp.m_20183_();
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-14, -2, -14), c.m_7918_(14, 3, 14))) {
            BlockState s = level.m_8055_(p);
            if (!(s.m_60734_() instanceof DoorBlock door)) continue;
            // Only lower halves are considered, so each door is tried once rather than twice.
            if (s.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) continue;
            if (HorrorDirector.isInView(sp, Vec3.m_82512_(p), 0.2)) continue;
            // Each unseen door has a 1-in-3 chance. The first that passes is toggled to the
            // opposite of its OPEN state.
            if (r.m_188503_(3) != 0) continue;
            door.m_153165_(null, level, s, p, !s.m_61143_(DoorBlock.f_52727_));
            return;
        }
        // No door was toggled, so only a knock plays.
        HorrorSounds.playNear(sp, ModSounds.DISTANT_KNOCK.get(), 14, 1.5f, 0.7f);
    }

    /**
     * True when a living horror creature that is not an echo, the eye boss
     * or a roach is within 120 blocks of the player.
     */
    public static boolean realCreatureNear(ServerPlayer sp, ServerLevel level) {
        // The player's box is grown by 120 on every axis. The distance is therefore checked per
        // axis, not as a sphere.
        return !level.m_6443_(HorrorCreature.class,
                sp.m_20191_().m_82400_(120),
                e -> e.m_6084_() && !e.isEcho()
                        && !(e instanceof EyeBossEntity)
                        && !(e instanceof RoachEntity)).isEmpty();
    }

    /**
     * Shows a theme-specific illusion on visible ground ahead of the player.
     * Returns false when a real creature is near or no spot is found.
     */
    public static boolean illusion(ServerPlayer sp, ServerLevel level, Theme t, RandomSource r) {
        // A real creature nearby suppresses the fake one.
        if (realCreatureNear(sp, level)) return false;
        int kind = switch (t) {
            case GALLERIES -> IllusionPacket.KIND_STITCHED;
            case DARK -> IllusionPacket.KIND_PLAYER;
            case ARCHIVE -> IllusionPacket.KIND_ARCHIVIST;
            case FOUNDRY -> IllusionPacket.KIND_JAILER;
            case FLESH -> IllusionPacket.KIND_CHOIR;
            // Themes other than the five listed throw here.
            default -> throw new IncompatibleClassChangeError();
        };
        Vec3 look = sp.m_20154_();
        Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        // Try points ahead, far to near, and take the first visible ground.
        for (int d = 14; d > 5; d -= 2) {
            BlockPos g = HorrorDirector.findGround(level, BlockPos.m_274446_(
                    sp.m_20182_().m_82549_(dir.m_82490_(d))), 2);
            // Needs a clear sightline to the point one block above the found ground.
            if (g == null || !HorrorDirector.canSee(sp, Vec3.m_82512_(g).m_82520_(0, 1, 0))) continue;
            float yaw = (float) Math.toDegrees(Math.atan2(sp.m_20189_() - g.m_123343_(), sp.m_20185_() - g.m_123341_())) - 90f;
            // A coin flip chooses a 6-tick flash or a 120-tick distant figure.
            int type = r.m_188499_() ? IllusionPacket.DISTANT : IllusionPacket.FLASH;
            HorrorDirector.sendIllusion(sp, type, kind, Vec3.m_82539_(g), yaw,
                    type == IllusionPacket.FLASH ? 6 : 120);
            return true;
        }
        return false;
    }

    /**
     * Places a chest with an offering on free ground behind the player, out
     * of view.
     */
    public static void offering(ServerPlayer sp, ServerLevel level, Theme t, RandomSource r) {
        // Up to twelve attempts. If all fail, no chest appears.
        for (int tries = 0; tries < 12; tries++) {
            Vec3 b = HorrorSounds.behind(sp, 3 + r.m_188503_(5), 3);
            BlockPos g = HorrorDirector.findGround(level, BlockPos.m_274446_(b), 2);
            // The found position must be air, so no existing block is replaced.
            if (g == null || !level.m_8055_(g).m_60795_()) continue;
            // Skips spots the player could see.
            if (HorrorDirector.isInView(sp, Vec3.m_82512_(g), 0.3)) continue;
            // The chest faces opposite the player's facing. Because it stands behind them, its
            // front points at the player.
            level.m_7731_(g, Blocks.f_50087_.m_49966_()
                    .m_61124_(ChestBlock.f_51478_, Direction.m_122364_(sp.m_146908_()).m_122424_()), 3);
            if (level.m_7702_(g) instanceof ChestBlockEntity chest) {
                // Slot 13 is the middle of the 27-slot chest.
                chest.m_6836_(13, LabyrinthLoot.offering(t, r));
                // One in three also carries a lore fragment in a random slot.
                if (r.m_188503_(3) == 0)
                    chest.m_6836_(r.m_188503_(27), LoreBooks.labyrinthFragment(t, r));
                // Marks the chest in its persistent data under "swOffering".
                chest.getPersistentData().m_128379_("swOffering", true);
            }
            HorrorSounds.playAt(sp, SoundEvents.f_11747_, Vec3.m_82512_(g), 0.9f, 0.6f);
            return;
        }
    }

    public static void blackout(ServerPlayer sp, ServerLevel level, RandomSource r) {
        // Darkens lamps in radius 24 for 500 to 799 ticks.
        LampControl.darken(level, sp.m_20183_(), 24, 500 + r.m_188503_(300));
        // Applies a 160-tick effect with the ambient and visible flags off.
        sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 160, 0, false, false));
        HorrorSounds.playNear(sp, ModSounds.LAMP_FLICKER.get(), 3, 1.2f, 0.6f);
        // Breathing behind the player 40 ticks after the lights go.
        ServerTasks.schedule(sp.f_8924_, 40,
                () -> HorrorSounds.playBehind(sp, ModSounds.BREATHING.get(), 2.5, 0.9f, 0.8f));
    }

    /**
     * Places up to six cobwebs in free spots around the player and clears
     * them again forty seconds later.
     */
    public static void webRing(ServerPlayer sp, ServerLevel level, RandomSource r) {
        List<BlockPos> placed = new ArrayList<>();
        // At most fourteen attempts, stopping once six webs are placed.
        for (int i = 0; i < 14 && placed.size() < 6; i++) {
            // Picks a random angle and a radius of 2.5 to 5 blocks.
            double a = r.m_188500_() * Math.PI * 2, d = 2.5 + r.m_188500_() * 2.5;
            // The height is the player's level plus 0 to 2.
            BlockPos p = BlockPos.m_274561_(sp.m_20185_() + Math.cos(a) * d, sp.m_20186_() + r.m_188503_(3), sp.m_20189_() + Math.sin(a) * d);
            // Only air is filled, so solid blocks are never replaced.
            if (level.m_8055_(p).m_60795_()) {
                level.m_7731_(p, Blocks.f_50033_.m_49966_(), 3);
                placed.add(p.m_7949_());
            }
        }
        // Six skitter sounds, 5 ticks apart.
        for (int i = 0; i < 6; i++)
            ServerTasks.schedule(sp.f_8924_, i * 5,
                    () -> HorrorSounds.playNear(sp, ModSounds.WEAVER_SKITTER.get(), 4, 0.8f, 1f));
        // After 800 ticks, clears only the positions this call placed, and only where a web still
        // remains.
        ServerTasks.schedule(sp.f_8924_, 20 * 40, () -> {
            for (BlockPos p : placed) if (level.m_8055_(p).m_60713_(Blocks.f_50033_))
                level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        });
    }

    public static void closingWalls(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        // Four wall shifts at ticks 0, 15, 30 and 45, each calling shiftWall with the same maze
        // and random source.
        for (int i = 0; i < 4; i++)
            ServerTasks.schedule(sp.f_8924_, i * 15, () -> LabyrinthDirector.shiftWall(sp, level, m, r));
        // The shake is sent at once, before the first delayed shift runs.
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 20));
    }
}
