/*
 * Tracks the tower's five TVs through a bitmask, tvMask, kept in the tower level's
 * RedRiftDirector.Data: bit i set means the TV at spots().get(i) is off. ensurePlaced puts back
 * missing TVs in the state the mask records. turnedOff sets bits and reports progress to everyone
 * in the level. openExit marks the editor as down and places the red rift. reset clears the blocks
 * and the progress. The order of spots() decides which bit belongs to which TV, so reordering it
 * changes the meaning of masks already saved.
 */
package com.lorvetia.world.rift;

import com.lorvetia.block.RiftBlock;
import com.lorvetia.block.TvBlock;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The tower's TVs in their fixed spots; each one turned off is recorded in
 * the tower's data until all of them are off.
 */
public final class RedRiftTvs {

    private RedRiftTvs() {}

    /** Number of TVs in the tower. */
    public static final int TOTAL = 5;

    /**
     * One TV: its block position and the direction it is placed facing.
     */
    public record Spot(BlockPos at, Direction face) {}

    /**
     * Positions are offsets from the tower centre, each two blocks above a floor's Y. The list
     * index is the TV's bit number in tvMask.
     */
    public static java.util.List<Spot> spots() {
        int c = TowerBuilder.CENTER;
        return java.util.List.of(
                new Spot(new BlockPos(c - 27, TowerBuilder.floorY(0) + 2, c), Direction.EAST),
                new Spot(new BlockPos(c + 26, TowerBuilder.floorY(1) + 2, c - 27), Direction.SOUTH),
                new Spot(new BlockPos(c - 22, TowerBuilder.floorY(2) + 2, c - 27), Direction.SOUTH),
                new Spot(new BlockPos(c + 26, TowerBuilder.floorY(2) + 2, c), Direction.WEST),
                new Spot(new BlockPos(c - 10, TowerBuilder.floorY(3) + 2, c + 26), Direction.NORTH)
        );
    }

    /** Only in the tower; anywhere else a TV is just a TV. */
    public static boolean active(ServerLevel level) {
        return RedRiftTravel.isPhase2(level);
    }

    /** Places any missing TVs; ones already turned off are placed off. */
    public static void ensurePlaced(ServerLevel level) {
        RedRiftDirector.Data data = RedRiftDirector.data(level);
        java.util.List<Spot> spots = spots();
        for (int i = 0; i < RedRiftTvs.TOTAL; i++) {
            Spot s = spots.get(i);
            BlockState cur = level.m_8055_(s.at());
            // For tvMask 0b00101, TVs 0 and 2 are off and get placed with ON false; the rest are
            // placed on.
            boolean on = (data.tvMask & (1 << i)) == 0;
            // A block that is already a TV is left alone even if its ON state differs from the
            // mask; only missing TVs are written.
            if (!cur.m_60713_(ModBlocks.TV.get())) {
                level.m_7731_(s.at(), ModBlocks.TV.get().m_49966_()
                        .m_61124_(TvBlock.f_54117_, s.face())
                        .m_61124_(TvBlock.ON, on), 3);
            }
        }
    }

    public static int offCount(ServerLevel level) {
        // The 0x1F mask counts only the five low bits, so higher bits are ignored: 0b100011 counts
        // as 2.
        return Integer.bitCount(RedRiftDirector.data(level).tvMask & 0x1F);
    }

    public static boolean allOff(ServerLevel level) {
        return offCount(level) >= TOTAL;
    }

    /**
     * A pos that matches no spot leaves the mask unchanged, but the count is still broadcast.
     * Turning the same TV off again does not raise the count, because OR-ing a bit that is already
     * set changes nothing.
     */
    public static void turnedOff(ServerLevel level, BlockPos pos, ServerPlayer by) {
        RedRiftDirector.Data data = RedRiftDirector.data(level);
        java.util.List<Spot> spots = spots();
        for (int i = 0; i < TOTAL; i++) {
            if (spots.get(i).at().equals(pos)) data.tvMask |= (1 << i);
        }
        // The data is marked changed so it is saved with the level.
        data.m_77762_();

        int n = offCount(level);
        for (ServerPlayer p : level.m_6907_()) {
            p.m_5661_(Component
                    .m_237110_("message.lorvetia.tv.off", n, TOTAL)
                    .m_130940_(n >= TOTAL ? ChatFormatting.GREEN : ChatFormatting.GRAY), true);
        }
        // This runs on every call while all five bits are set, not just the first time. The sound
        // plays at `by`'s position, so `by` must be non-null here.
        if (n >= TOTAL) {
            level.m_5594_(null, by.m_20183_(), ModSounds.EDITOR_DEFEAT.get(), SoundSource.AMBIENT, 0.5F, 0.6F);
            for (ServerPlayer p : level.m_6907_()) {
                p.m_213846_(Component
                        .m_237115_("message.lorvetia.tv.all_off")
                        .m_130944_(ChatFormatting.DARK_GREEN, ChatFormatting.ITALIC));
            }
        }
    }

    /** Opens the way out: places the red rift at the tower's rift spot. */
    public static void openExit(ServerLevel level) {
        RedRiftDirector.Data data = RedRiftDirector.data(level);
        data.editorDown = true;
        data.m_77762_();
        BlockPos at = TowerBuilder.riftPos();
        // The chunk is loaded first so the rift block can be set even if no player is near.
        level.m_46865_(at);
        level.m_7731_(at, ModBlocks.RIFT.get().m_49966_()
                .m_61124_(RiftBlock.RED, true), 3);
        level.m_5594_(null, at, ModSounds.RIFT_ENTER.get(), SoundSource.BLOCKS, 3.0F, 0.4F);
        for (ServerPlayer p : level.m_6907_()) {
            p.m_213846_(Component.m_237115_("message.lorvetia.tower.open")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        }
    }

    /** Removes the TVs and the exit rift and clears the tower's progress. */
    public static void reset(ServerLevel level) {
        RedRiftDirector.Data data = RedRiftDirector.data(level);
        for (Spot s : spots()) {
            if (level.m_8055_(s.at()).m_60713_(ModBlocks.TV.get())) {
                level.m_7471_(s.at(), false);
            }
        }
        BlockPos rift = TowerBuilder.riftPos();
        if (level.m_8055_(rift).m_60713_(ModBlocks.RIFT.get())) {
            level.m_7471_(rift, false);
        }
        data.tvMask = 0;
        data.editorDown = false;
        data.nextBlot = 0L;
        data.m_77762_();
    }
}
