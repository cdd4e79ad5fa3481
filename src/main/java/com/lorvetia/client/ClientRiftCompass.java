/*
 * Holds the last rift target sent to the client and turns it into a compass needle angle for the
 * item property. update stamps the target with the level time it arrived, and tracking accepts it
 * only while it is valid and younger than STALE ticks. angle either steers the POINT filter toward
 * the target or feeds LOST a time-based drift. Both filters are static, so every compass stack
 * shares one needle state.
 */
package com.lorvetia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side rift compass state.
 *
 * The needle is smoothed by a filter that only advances when the game clock
 * does, so repeated samples within one tick return the same angle.
 */
@Mod.EventBusSubscriber(modid = "lorvetia", value = Dist.CLIENT)
public final class ClientRiftCompass {
    /** Game ticks after the last update before the target is treated as stale. */
    private static final long STALE = 260L;

    private static boolean valid;
    private static int targetX;
    private static int targetZ;
    private static int kind;
    /**
     * Sentinel for "never updated"; clear restores it together with valid = false.
     */
    private static long updatedAt = Long.MIN_VALUE;

    private static final Wobble POINT = new Wobble();
    private static final Wobble LOST = new Wobble();

    private ClientRiftCompass() {}

    public static void update(boolean valid, int x, int z, int kind) {
        ClientRiftCompass.valid = valid;
        targetX = x;
        targetZ = z;
        ClientRiftCompass.kind = kind;
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded the stamp falls back to 0.
        updatedAt = mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) { clear(); }

    public static void clear() { valid = false; updatedAt = Long.MIN_VALUE; }

    public static boolean tracking(@Nullable ClientLevel level) {
        // Example: a target stamped at time 1000 is tracked through time 1259 and is stale from
        // 1260.
        return valid && level != null && level.m_46467_() - updatedAt < STALE;
    }

    public static int kind() { return kind; }
    public static int targetX() { return targetX; }
    public static int targetZ() { return targetZ; }

    public static float angle(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        Minecraft mc = Minecraft.m_91087_();
        Entity e = entity != null ? entity : mc.f_91074_;
        if (e == null) return 0f;
        if (level == null && e.m_9236_() instanceof ClientLevel cl) level = cl;
        if (level == null) return 0f;

        long time = level.m_46467_();
        if (tracking(level) && level.m_46472_() == Level.f_46428_) {
            double yawTurns = Mth.m_14109_(e.m_146908_() / 360.0, 1.0);
            // Adding 0.5 aims at the block centre, and dividing by 2π turns radians into turns, so
            // a target straight along +X gives 0.
            double toTarget = Math.atan2(targetZ + 0.5 - e.m_20189_(), targetX + 0.5 - e.m_20185_()) / (Math.PI * 2.0);
            // Example: yawTurns 0 and toTarget 0 give wanted = 0.5 - (0 - 0.25 - 0) = 0.75.
            double wanted = 0.5 - (yawTurns - 0.25 - toTarget);

            if (POINT.shouldUpdate(time)) POINT.update(time, wanted);
            return Mth.m_14091_((float) POINT.rotation, 1.0f);
        }

        // Without a target the needle drifts, offset per seed.
        if (LOST.shouldUpdate(time)) {
            // The time * 0.0055 term alone moves the needle 0.55 turns every 100 ticks, and the
            // two sine terms add slow and fast wobble.
            LOST.update(time, 0.35 * Math.sin(time * 0.045) + time * 0.0055 + 0.12 * Math.sin(time * 0.31));
        }
        return Mth.m_14091_((float) (LOST.rotation + hash(seed) / 2147483648f * 0.15), 1.0f);
    }

    /**
     * The product wraps on int overflow; dividing by 2^31 in angle maps it into [-1, 1), so a seed
     * shifts the needle by less than 0.15 turns.
     */
    private static int hash(int seed) { return seed * 1327217883; }

    private static final class Wobble {
        double rotation;
        double delta;
        long last = Long.MIN_VALUE;

        boolean shouldUpdate(long time) { return last != time; }

        void update(long time, double target) {
            last = time;
            double d = target - rotation;
            d = Mth.m_14109_(d + 0.5, 1.0) - 0.5;
            // Damped step: 10% of the error is added to the velocity, which then loses 20%. From
            // rest with an error of 0.2, delta becomes 0.02 × 0.8 = 0.016.
            delta += d * 0.1;
            delta *= 0.80;
            rotation = Mth.m_14109_(rotation + delta, 1.0);
        }
    }
}
