/*
 * Places five collectable page blocks across the red rift layout and counts them as players pick
 * them up, opening the red exit rift once all are collected. ensurePlaced runs until it succeeds,
 * guarded by pagesPlaced: it picks one spot per zone through fieldSpot or pick, then gives each
 * page a shuffled variant. collect matches a removed block against the stored positions and sets
 * one bit in pageMask. reset removes the pages and the rift and clears the state, so placement can
 * run again. All state lives in RedRiftDirector.Data, which is marked dirty after each change.
 */
package com.lorvetia.world.rift;

import com.lorvetia.LorveTia;
import com.lorvetia.block.RedRiftPageBlock;
import com.lorvetia.block.RiftBlock;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModSounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** Pickable page loot and exit opening for the red rift. */
public final class RedRiftPages {
    /**
     * Number of pages; pagePos and the bits of pageMask are indexed 0 to TOTAL-1. The five slots
     * and the five variants listed in ensurePlaced must match this count.
     */
    public static final int TOTAL = 5;
    /** Minimum horizontal distance between two pages. */
    public static final int SPACING = 16;
    /** Minimum horizontal distance between a page and the arrival point. */
    public static final int FROM_ARRIVAL = 14;

    /**
     * Delegates entirely to RedRiftTravel.isIn; nothing about pages is checked.
     */
    public static boolean active(ServerLevel level) {
        return RedRiftTravel.isIn(level);
    }

    public static int collected(ServerLevel level) {
        // Each collected page sets one bit, so the bit count is the number collected: a mask of
        // 0b10110 gives 3.
        return Integer.bitCount(RedRiftDirector.data(level).pageMask);
    }

    public static boolean exitOpen(ServerLevel level) {
        return RedRiftDirector.data(level).exitOpen;
    }

    /** One-time placement of the five pages, one per zone; returns false if a page finds no spot. */
    public static boolean ensurePlaced(ServerLevel level) {
        RedRiftDirector.Data data = RedRiftDirector.data(level);
        if (data.pagesPlaced) return true;
        // The random source is seeded from a level value XORed with a fixed constant, so the
        // quadrant, the candidate order and the variants repeat whenever placement is retried on
        // the same level.
        RandomSource random = RandomSource.m_216335_(level.m_7328_() ^ 0x5EEDFA11L);
        List<Spot> chosen = new ArrayList<>();
        // Order matters: earlier zones claim their spots first, and every later pick must stay
        // SPACING away from all spots already chosen.
        List<Zone> slots = new ArrayList<>(List.of(
            Zone.HOUSE, Zone.BARN, Zone.WATER, Zone.FOREST, Zone.FIELD));
        // A slot that finds no spot falls back to the opposite forest quadrant (field only),
        // then to any forest spot, then to the clearing.
        int forestQuadrant = random.m_188503_(4);
        for (int slotIndex = 0; slotIndex < slots.size(); slotIndex++) {
            Zone zone = slots.get(slotIndex);
            int quad = zone == Zone.FOREST ? forestQuadrant : -1;
            Spot s = zone == Zone.FIELD
                ? fieldSpot(level) : pick(level, zone, quad, chosen, random);
            if (s == null && zone == Zone.FIELD)
                s = pick(level, Zone.FOREST, (forestQuadrant + 2) % 4, chosen, random);
            if (s == null) s = pick(level, Zone.FOREST, -1, chosen, random);
            if (s == null) s = pick(level, Zone.CLEAR, -1, chosen, random);
            // One failed slot aborts before any block is placed or pagesPlaced is set, so the next
            // call starts over from scratch.
            if (s == null) return false;
            chosen.add(s);
        }
        List<Integer> variants = new ArrayList<>(List.of(1, 2, 3, 4, 5));
        // The Random is seeded from the same source, so the five variants stay distinct and
        // repeatable.
        Collections.shuffle(variants, new Random(random.m_188505_()));
        for (int i = 0; i < TOTAL; i++) {
            Spot place = chosen.get(i);
            level.m_7731_(place.at(),
                ModBlocks.RIFT_PAGE.get().m_49966_()
                    .m_61124_(RedRiftPageBlock.FACING, place.face())
                    .m_61124_(RedRiftPageBlock.PAGE, variants.get(i)), 3);
            // Stored in the long encoding that collect compares against and reset decodes; i is
            // also this page's bit in pageMask.
            data.pagePos[i] = place.at().m_121878_();
        }
        data.pagesPlaced = true;
        data.m_77762_();
        return true;
    }

    /**
     * The position the page block occupies, in front of its support, and the direction it faces
     * away from that support.
     */
    record Spot(BlockPos at, Direction face) {}
    /**
     * CLEAR is used only as the last fallback; FIELD never scans and goes through fieldSpot
     * instead.
     */
    enum Zone { HOUSE, BARN, WATER, FOREST, CLEAR, FIELD }

    /** The fixed farm page spot, facing north against a sturdy block behind it. */
    private static Spot fieldSpot(ServerLevel level) {
        // The farm spot is derived from the chunk generator's terrain seed, so it matches where
        // the layout placed the farm.
        long terrainSeed = RedRiftChunkGenerator.seed(level.m_7726_().m_214994_());
        BlockPos at = RedRiftLayout.farmPagePos(terrainSeed);
        level.m_46865_(at);
        BlockPos behind = at.m_122019_();
        // Fails unless the spot is empty and the block south of it has a sturdy north face; a null
        // result sends the field slot to the forest fallbacks.
        if (level.m_8055_(at).m_60795_()
            && level.m_8055_(behind).m_60783_(level, behind, Direction.NORTH))
            return new Spot(at, Direction.NORTH);
        return null;
    }

    private static Spot pick(ServerLevel level, Zone zone, int quad, List<Spot> taken,
                             RandomSource random) {
        int x0, x1, z0, z1;
        // Upper bounds are exclusive in the scan below. HOUSE and BARN reach one block below their
        // low x and z, and WATER pads the union of well and pond by two on every side. The default
        // covers FOREST with x and z from 8 to 87.
        switch (zone) {
            case HOUSE -> {
                x0 = RedRiftLayout.HOUSE.x0() - 1; x1 = RedRiftLayout.HOUSE.x1();
                z0 = RedRiftLayout.HOUSE.z0() - 1; z1 = RedRiftLayout.HOUSE.z1();
            }
            case BARN -> {
                x0 = RedRiftLayout.BARN.x0() - 1; x1 = RedRiftLayout.BARN.x1();
                z0 = RedRiftLayout.BARN.z0() - 1; z1 = RedRiftLayout.BARN.z1();
            }
            case WATER -> {
                x0 = Math.min(RedRiftLayout.WELL.x0(), RedRiftLayout.POND.x0()) - 2;
                x1 = Math.max(RedRiftLayout.WELL.x1(), RedRiftLayout.POND.x1()) + 2;
                z0 = Math.min(RedRiftLayout.WELL.z0(), RedRiftLayout.POND.z0()) - 2;
                z1 = Math.max(RedRiftLayout.WELL.z1(), RedRiftLayout.POND.z1()) + 2;
            }
            case CLEAR -> {
                x0 = RedRiftLayout.CLEARING.x0(); x1 = RedRiftLayout.CLEARING.x1();
                z0 = RedRiftLayout.CLEARING.z0(); z1 = RedRiftLayout.CLEARING.z1();
            }
            default -> { x0 = 8; z0 = 8; x1 = 88; z1 = 88; }
        }
        long terrainSeed = RedRiftChunkGenerator.seed(level.m_7726_().m_214994_());
        List<Spot> found = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // mid splits the default area into quadrants: 0 is x<48 and z<48, 1 is x>=48 and z<48, 2
        // is x<48 and z>=48, and 3 is both >=48. For example, x=60 and z=20 gives 1+0=1.
        final int mid = 48;
        for (int x = x0; x < x1; x++) for (int z = z0; z < z1; z++) {
            if (!RedRiftLayout.inside(x, z)) continue;
            // Forest pages keep away from protected areas and, when a quadrant is given, stay inside it.
            if (zone == Zone.FOREST
                && RedRiftLayout.protectedDistance(x, z) < 9) continue;
            if (zone == Zone.FOREST && quad >= 0
                && ((x < mid ? 0 : 1) + (z < mid ? 0 : 2)) != quad) continue;
            // Forest pages hang on logs just above the ground; the others on walls at fixed heights.
            int[] ys;
            if (zone == Zone.FOREST) {
                // The surface height comes from the terrain formula, not from a world query, so
                // g+1 and g+2 are the two blocks just above the computed ground.
                int g = RedRiftLayout.surfaceY(terrainSeed, x, z);
                ys = new int[] { g + 1, g + 2 };
            } else {
                ys = new int[] { 64, 65, 66 };
            }
            // The first height that works wins, so each column adds at most one candidate, and the
            // page goes in the neighbour on the returned face.
            for (int y : ys) {
                BlockPos wall = cursor.m_122178_(x, y, z);
                Direction face = good(level, wall, zone == Zone.FOREST);
                if (face != null) {
                    found.add(new Spot(wall.m_121945_(face), face));
                    break;
                }
            }
        }
        LorveTia.LOGGER.debug("[Paginas] zona {} quadrante {}: {} candidatos",
            zone, quad, found.size());
        // Shuffling before filtering makes the first candidate that passes a random one rather
        // than the lowest x and z.
        Collections.shuffle(found, new Random(random.m_188505_()));
        double porchX = RedRiftLayout.arrival().f_82479_, porchZ = RedRiftLayout.arrival().f_82481_;
        for (Spot s : found) {
            // Distances are horizontal only and ignore y: a candidate 10 blocks from the arrival
            // point is skipped because 10 < 14.
            if (Math.hypot(s.at().m_123341_() - porchX, s.at().m_123343_() - porchZ) < FROM_ARRIVAL)
                continue;
            boolean ok = true;
            for (Spot t : taken) {
                if (Math.hypot(s.at().m_123341_() - t.at().m_123341_(),
                               s.at().m_123343_() - t.at().m_123343_()) < SPACING) { ok = false; break; }
            }
            if (ok) return s;
        }
        // A null result makes ensurePlaced move on to its next fallback.
        return null;
    }

    /**
     * Returns the first direction in Direction.Plane.HORIZONTAL order whose neighbour can hold a
     * page, or null. Forest checks accept only blocks in the tag tested here, while other zones
     * need a full block that is neither a rift wall nor an existing page.
     */
    private static Direction good(ServerLevel level, BlockPos p, boolean logsOnly) {
        BlockState state = level.m_8055_(p);
        if (logsOnly ? !state.m_204336_(BlockTags.f_13106_)
                     : !state.m_60838_(level, p)) return null;
        if (state.m_60713_(ModBlocks.RIFT_WALL.get())
            || state.m_60713_(ModBlocks.RIFT_PAGE.get())) return null;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = p.m_121945_(d);
            // The face needs a free, dry, two-high space with sturdy ground below it.
            if (level.m_8055_(n).m_60795_() && level.m_6425_(n).m_76178_()
                    && level.m_8055_(n.m_7494_()).m_60812_(level, n.m_7494_()).m_83281_()) {
                BlockPos below = n.m_7495_();
                if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) continue;
                return d;
            }
        }
        return null;
    }

    /** Removes the page block; a placed, not yet collected page is counted and the last one opens the exit. */
    public static void collect(ServerPlayer player, ServerLevel level, BlockPos pos, int variant) {
        RedRiftDirector.Data data = RedRiftDirector.data(level);
        int idx = -1;
        for (int i = 0; i < TOTAL; i++) if (data.pagePos[i] == pos.m_121878_()) idx = i;
        // The block is removed even when the position matches no page or one already counted, so
        // stray or repeated page blocks vanish without being counted.
        level.m_7471_(pos, false);
        if (idx < 0 || (data.pageMask & (1 << idx)) != 0) return;
        data.pageMask |= 1 << idx;
        data.m_77762_();
        // Taken after the new bit is set, so the first page collected gives 1.
        int count = Integer.bitCount(data.pageMask);
        level.m_5594_(null, pos, ModSounds.BLOT_PAGE.get(), SoundSource.PLAYERS, 1.2F, 1.0F);
        // The whisper pitch rises with the count, from 0.75 after the first page to 0.95 after the
        // fifth.
        level.m_5594_(null, pos, ModSounds.BLOT_WHISPER.get(), SoundSource.AMBIENT,
            0.8F, 0.7F + 0.05F * count);
        // Every player in the level gets the effects and the message, not only the collector.
        for (ServerPlayer q : level.m_6907_()) {
            // preserve both the stable placed variant and the page ordinal in one presentation packet.
            ModNetwork.send(q, new ScreenEffectPacket(ScreenEffectPacket.PAGE,
                variant | (count << 4)));
            // The heartbeat value grows by 40 per page, from 140 for the first to 300 for the
            // fifth.
            ModNetwork.send(q, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 100 + count * 40));
            q.m_5661_(Component.m_237110_("message.lorvetia.red_rift.page",
                count, TOTAL).m_130940_(count >= TOTAL ? ChatFormatting.DARK_RED : ChatFormatting.GRAY), true);
        }
        // This runs once, because a page already in the mask returns early above.
        if (count >= TOTAL) openExit(level);
    }

    /**
     * Places the red rift, sets exitOpen and alerts every player in the level. It does not check
     * the page count itself, so any caller opens the exit directly.
     */
    public static void openExit(ServerLevel level) {
        RedRiftDirector.Data data = RedRiftDirector.data(level);
        BlockPos at = RedRiftLayout.riftPos();
        level.m_46865_(at);
        level.m_7731_(at, ModBlocks.RIFT.get().m_49966_().m_61124_(RiftBlock.RED, true), 3);
        data.exitOpen = true;
        data.m_77762_();
        level.m_5594_(null, at, ModSounds.RIFT_ENTER.get(), SoundSource.BLOCKS, 3.0F, 0.4F);
        for (ServerPlayer q : level.m_6907_()) {
            ModNetwork.send(q, new ScreenEffectPacket(ScreenEffectPacket.HUNT_START, 1200));
            q.m_213846_(Component.m_237115_("message.lorvetia.red_rift.open")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            HorrorSounds.silence(q);
        }
    }

    /** Removes the placed pages and the exit rift and clears the page state. */
    public static void reset(ServerLevel level) {
        RedRiftDirector.Data data = RedRiftDirector.data(level);
        if (data.pagesPlaced) {
            for (int i = 0; i < TOTAL; i++) {
                BlockPos at = BlockPos.m_122022_(data.pagePos[i]);
                // Only blocks that are still pages are removed, so anything else now at a stored
                // position is left in place.
                if (level.m_8055_(at).m_60713_(ModBlocks.RIFT_PAGE.get())) level.m_7471_(at, false);
            }
        }
        BlockPos rift = RedRiftLayout.riftPos();
        if (level.m_8055_(rift).m_60713_(ModBlocks.RIFT.get()))
            level.m_7471_(rift, false);
        data.pagesPlaced = false;
        data.exitOpen = false;
        data.pageMask = 0;
        Arrays.fill(data.pagePos, 0L);
        // nextBlot is also reset to 0 along with the page state.
        data.nextBlot = 0L;
        data.m_77762_();
    }

    private RedRiftPages() {}
}
