/*
 * Rate-limits sounds per player and per string key. LAST maps each player's UUID to the game time
 * each key last played, and play skips a sound while that key's cooldown has not elapsed. forget
 * drops one player's entries.
 */
package com.lorvetia.horror;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;

/** Cooldowned per-player sound play, independent of entity lifetimes. */
public final class HastAudio {
    private static final Map<UUID, Map<String, Long>> LAST = new HashMap<>();

    /** Rate-limited play-sound: returns false when the same key already fired too recently. */
    public static boolean play(ServerPlayer player, SoundEvent sound, Vec3 pos, float volume, float pitch, String key, int cooldownTicks) {
        long now = player.f_8924_.m_129783_().m_46467_();
        Map<String, Long> map = LAST.computeIfAbsent(player.m_20148_(), uuid -> new HashMap<>());
        Long last = map.get(key);
        // Cooldowns below 10, including 0, count as 10 ticks. A skipped sound does not refresh the
        // stamp.
        if (last != null && now - last < Math.max(10, cooldownTicks)) return false;
        map.put(key, now);
        HorrorSounds.playAt(player, sound, pos, volume, pitch);
        return true;
    }

    public static void forget(UUID player) {
        LAST.remove(player);
    }

    private HastAudio() {
    }
}
