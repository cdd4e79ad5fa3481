/*
 * Watches underground block breaks and counts how many adjacent columns a player clears in one
 * horizontal direction. onBreak filters the event and hands it to track, which keeps one Run per
 * player in RUNS. When a run reaches its trigger of 2 or 3 columns, fire checks HastDirector and a
 * configured chance. trigger then schedules HastDirector.startBurrow after a delay, rechecking the
 * player when the task runs.
 */
package com.lorvetia.horror;

import com.lorvetia.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Detects straight tunnel digging underground and may call Hast to burrow after the player. */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class HastDig {
    /** A player's current run of tunnel-block breaks. */
    static final class Run {
        BlockPos first;
        /**
         * Column of the latest break that extended the run.
         */
        int lastX;
        int lastZ;
        /**
         * Lowest Y broken in the current column; the next column's Y is compared against it.
         */
        int minY;
        Direction dir;
        int columns = 1;
        int trigger;
        long last;
        /**
         * Once set, the run never fires again, even as it keeps growing.
         */
        boolean fired;
    }

    private static final Map<UUID, Run> RUNS = new HashMap<>();

    private HastDig() {
    }

    /** Runs last and ignores cancelled breaks, fake players, creative and spectator players. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer player)
                || !(event.getLevel() instanceof ServerLevel level)) return;
        if (player instanceof FakePlayer || player.f_8906_ == null) return;
        if (player.m_7500_() || player.m_5833_()) return;
        if (!HastDirector.allowedIn(level)) return;
        track(player, level, event.getPos(), event.getState());
    }

    static void forget(UUID player) {
        RUNS.remove(player);
    }

    public static void clearAll() {
        RUNS.clear();
    }

    /** Ticks within which the next break continues a run. */
    static final int WINDOW = 240;

    static boolean tunnelBlock(BlockState state) {
        // Breaks of any other block return before the run is touched, so they neither extend nor
        // reset it.
        return state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_144274_)
                || state.m_204336_(Tags.Blocks.ORES)
                || state.m_60713_(Blocks.f_49994_) || state.m_60713_(Blocks.f_50129_)
                || state.m_60713_(Blocks.f_152497_) || state.m_60713_(Blocks.f_49992_);
    }

    /** Extends the player's run when a break continues one column over in the same direction; returns true when it fires. */
    public static boolean track(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state) {
        if (!Config.HAST_ENABLED.get() || !Config.HAST_BURROW_ENABLED.get()) return false;
        if (!tunnelBlock(state)) return false;
        // When the space above the player sees the sky, the stored run is discarded.
        if (level.m_45527_(player.m_20183_().m_7494_())) { RUNS.remove(player.m_20148_()); return false; }
        // Breaks within 4 blocks of the surface height are ignored but keep the run. With a
        // surface at Y 70, Y 66 counts and Y 67 does not.
        if (pos.m_123342_() > level.m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_()) - 4)
            return false;
        long now = level.m_46467_();
        Run run = RUNS.get(player.m_20148_());
        // A first break, or one more than WINDOW ticks after the last accepted break, starts a new
        // run whose first column counts as 1.
        if (run == null || now - run.last > WINDOW) {
            run = newRun(pos, now, player.m_217043_());
            RUNS.put(player.m_20148_(), run);
            return false;
        }
        run.last = now;
        // Breaking further blocks in the same column refreshes the timer and may lower minY, but
        // adds no column. This way a two-high tunnel face counts once.
        if (pos.m_123341_() == run.lastX && pos.m_123343_() == run.lastZ) {
            run.minY = Math.min(run.minY, pos.m_123342_());
            return false;
        }
        int dx = pos.m_123341_() - run.lastX;
        int dz = pos.m_123343_() - run.lastZ;
        // The next column must be exactly one block sideways, and its Y within 2 of minY: minY 40
        // allows 38 to 42. Otherwise this break starts a new run.
        if (Math.abs(dx) + Math.abs(dz) != 1 || Math.abs(pos.m_123342_() - run.minY) > 2) {
            RUNS.put(player.m_20148_(), newRun(pos, now, player.m_217043_()));
            return false;
        }
        Direction step = Direction.m_122378_(dx, 0, dz);
        // The first step sets the run's direction. A step in any other direction restarts the run
        // from this block.
        if (step == null || (run.dir != null && step != run.dir)) {
            RUNS.put(player.m_20148_(), newRun(pos, now, player.m_217043_()));
            return false;
        }
        run.dir = step;
        run.columns++;
        run.lastX = pos.m_123341_();
        run.lastZ = pos.m_123343_();
        run.minY = pos.m_123342_();
        // With trigger 2, the break that opens the second column fires.
        if (!run.fired && run.columns >= run.trigger) {
            run.fired = true;
            fire(player, level, run);
            return true;
        }
        return false;
    }

    private static Run newRun(BlockPos pos, long now, RandomSource random) {
        Run run = new Run();
        run.first = pos;
        run.lastX = pos.m_123341_();
        run.lastZ = pos.m_123343_();
        run.minY = pos.m_123342_();
        run.last = now;
        /* Triggers after 2 columns 70% of the time, otherwise after 3. */
        run.trigger = random.m_188503_(10) < 7 ? 2 : 3;
        return run;
    }

    /** Fires only if the burrow is allowed and the configured chance roll passes. */
    private static void fire(ServerPlayer player, ServerLevel level, Run run) {
        long now = level.m_46467_();
        if (!HastDirector.burrowAllowed(player, level, now)) return;
        RandomSource random = player.m_217043_();
        // Proceeds only when a roll in [0, 1) is below the configured chance, so 0 never fires and
        // 1 always does.
        if (random.m_188500_() >= Config.HAST_BURROW_CHANCE.get()) return;
        // The burrow starts 8 to 17 ticks later.
        trigger(player, level, run.dir, 8 + random.m_188503_(10));
    }

    /** Schedules a burrow start after `delay` ticks if the player is still eligible then. */
    public static void trigger(ServerPlayer player, ServerLevel level, Direction dir, int delay) {
        RandomSource random = player.m_217043_();
        ServerTasks.schedule(player.f_8924_, delay, () -> {
            // These checks repeat after the delay, because the player may have died, changed level
            // or become a spectator meanwhile.
            if (!player.m_6084_() || player.m_9236_() != level || player.m_5833_()) return;
            if (!HastDirector.allowedIn(level) || HastDirector.recovering(player, level.m_46467_())) return;
            HastDirector.startBurrow(player, level, dir, random);
        });
    }
}
