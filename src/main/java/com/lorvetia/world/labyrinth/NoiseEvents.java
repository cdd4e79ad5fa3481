/*
 * Keeps a short, newest-first list of noises for each labyrinth dimension and lets a listener ask
 * for the newest one it can hear. Forge handlers turn player actions (doors, chests, levers,
 * buttons, breaking, placing, falls, attacks) into emit calls, or into LabyrinthAlarms.alarm for
 * loud door and chest opens. emit skips levels that are not labyrinth dimensions. All dimensions
 * share one static map.
 */
package com.lorvetia.world.labyrinth;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Translates the player's own interactions/sounds into "noise events" the Silent Watcher can hear.
 * Registered for the whole server (@EventBusSubscriber). Only acts inside a labyrinth dimension.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class NoiseEvents {

    /**
     * time is the level game time in ticks when the noise was emitted, and radius caps how far
     * away it can be heard.
     */
    private record Noise(Vec3 pos, float radius, long time) {}

    private static final int MAX_PER_DIM = 32;
    /**
     * At game time 100, a noise stamped 59 is 41 ticks old and counts as stale.
     */
    private static final int MAX_AGE_TICKS = 40; // ~2 s
    private static final Map<ResourceKey<Level>, Deque<Noise>> EVENTS = new HashMap<>();

    public static void emit(Level level, Vec3 pos, float radius) {
        if (level.m_5776_() || Theme.of(level) == null) return;
        Deque<Noise> q = EVENTS.computeIfAbsent(level.m_46472_(), k -> new ArrayDeque<>());
        // Adding at the front keeps the deque newest-first, and trimming from the back drops the
        // oldest entries beyond 32.
        q.addFirst(new Noise(pos, radius, level.m_46467_()));
        while (q.size() > MAX_PER_DIM) q.removeLast();
    }

    /** The most recent noise audible at {@code listener} (within hearingRange), or null if none recent. */
    @Nullable
    public static Vec3 loudestNear(ServerLevel level, Vec3 listener, double hearingRange) {
        Deque<Noise> q = EVENTS.get(level.m_46472_());
        if (q == null) return null;
        long now = level.m_46467_();
        Vec3 best = null;
        for (Noise n : q) {
            // Entries behind this one are never newer, so the scan stops here rather than skipping
            // ahead.
            if (now - n.time > MAX_AGE_TICKS) break;
            double d = n.pos.m_82554_(listener);
            // The audible distance is the smaller limit: with a hearing range of 20 and a radius
            // of 12, the noise is heard only within 12 blocks.
            if (d <= Math.min(hearingRange, n.radius)) {
                best = n.pos;        // newest audible one wins
                break;
            }
        }
        return best;
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.RightClickBlock e) {
        if (!(e.getLevel() instanceof ServerLevel level) || Theme.of(level) == null) return;
        BlockState state = level.m_8055_(e.getPos());
        Vec3 center = e.getPos().m_252807_();
        if (state.m_60734_() instanceof DoorBlock || state.m_60734_() instanceof TrapDoorBlock) {
            // A sneaking player makes only a quiet noise, and a normal open raises a full alarm.
            if (e.getEntity().m_6144_()) emit(level, center, 6.0F); // sneak: quiet
            else LabyrinthAlarms.alarm(level, center, 18.0F, e.getEntity()); // real alarm
        } else if (state.m_60734_() instanceof ChestBlock) {
            // An offering chest loses its mark once opened and raises a much wider alarm.
            boolean offering = level.m_7702_(e.getPos()) instanceof ChestBlockEntity be
                    && be.getPersistentData().m_128471_("swOffering");
            // The offering flag was already read above, so this open still uses radius 32, and
            // later opens fall back to 14.
            if (offering && level.m_7702_(e.getPos()) != null) level.m_7702_(e.getPos()).getPersistentData().m_128473_("swOffering");
            LabyrinthAlarms.alarm(level, center, offering ? 32.0F : 14.0F, e.getEntity());
        } else if (state.m_60734_() instanceof LeverBlock || state.m_60734_() instanceof ButtonBlock) {
            emit(level, center, 12.0F);
        }
    }

    /**
     * Low priority lets earlier handlers cancel the break first, and a canceled break makes no
     * noise.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBreak(BlockEvent.BreakEvent e) {
        if (!(e.getLevel() instanceof Level level) || e.isCanceled()) return;
        emit(level, e.getPos().m_252807_(), 22.0F);
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent e) {
        // Only placements made by a player count.
        if (!(e.getLevel() instanceof Level level) || !(e.getEntity() instanceof Player)) return;
        emit(level, e.getPos().m_252807_(), 10.0F);
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent e) {
        // Falls of 2 blocks or less are silent. A 5-block fall gives a radius of 8 + 5 × 2 = 18.
        if (!(e.getEntity() instanceof Player p) || e.getDistance() <= 2.0F) return;
        emit(p.m_9236_(), p.m_20182_(), 8.0F + e.getDistance() * 2.0F);
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent e) {
        // The noise comes from the attacking player's position, not the target's.
        emit(e.getEntity().m_9236_(), e.getEntity().m_20182_(), 16.0F);
    }

    private NoiseEvents() {}
}
