package com.lorvetia.horror;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Positional sounds sent to a single player via {@code ClientboundSoundPacket}.
 *
 * <p>All positions are computed server-side and sent as the sound source.</p>
 */
public final class HorrorSounds {

    private HorrorSounds() {}

    public static void playAt(ServerPlayer sp, SoundEvent sound, Vec3 pos, float volume, float pitch) {
        // Each packet takes a fresh seed from the player's random source.
        sp.f_8906_.m_9829_(new ClientboundSoundPacket(
                BuiltInRegistries.f_256894_.m_263177_(sound),
                SoundSource.HOSTILE, pos.f_82479_, pos.f_82480_, pos.f_82481_, volume, pitch, sp.m_217043_().m_188505_()));
    }

    /** A point behind the player on the look axis, with optional side jitter. */
    public static Vec3 behind(ServerPlayer sp, double distance, double sideJitter) {
        Vec3 look = sp.m_20154_();
        // Dropping the vertical part keeps the point level, however far up or down the player
        // looks.
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal direction, so +z is used
        // instead.
        if (flat.m_82556_() < 1.0E-4) flat = new Vec3(0, 0, 1);
        flat = flat.m_82541_();
        // This vector is the flat look direction turned 90 degrees, used for sideways offset.
        Vec3 side = new Vec3(-flat.f_82481_, 0, flat.f_82479_);
        // The jitter is spread between −sideJitter and +sideJitter.
        double j = (sp.m_217043_().m_188500_() * 2 - 1) * sideJitter;
        return sp.m_20182_().m_82546_(flat.m_82490_(distance)).m_82549_(side.m_82490_(j)).m_82520_(0, 0.2, 0);
    }

    public static void playBehind(ServerPlayer sp, SoundEvent sound, double distance, float volume, float pitch) {
        // Side jitter is 30% of the distance, so a sound 10 blocks behind lands up to 3 blocks to
        // either side.
        playAt(sp, sound, behind(sp, distance, distance * 0.3), volume, pitch);
    }

    /** Random bearing at the given distance around the player. */
    public static void playNear(ServerPlayer sp, SoundEvent sound, double distance, float volume, float pitch) {
        double a = sp.m_217043_().m_188500_() * Math.PI * 2;
        Vec3 p = sp.m_20182_().m_82520_(Math.cos(a) * distance, sp.m_20192_() * 0.8, Math.sin(a) * distance);
        playAt(sp, sound, p, volume, pitch);
    }

    /** Stops everything on the music/ambient/record channels. */
    public static void silence(ServerPlayer sp) {
        sp.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                null, SoundSource.MUSIC));
        sp.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                null, SoundSource.AMBIENT));
        sp.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                null, SoundSource.RECORDS));
    }
}
