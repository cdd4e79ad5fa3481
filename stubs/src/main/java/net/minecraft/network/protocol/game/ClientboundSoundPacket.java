// Stand-in for the host's class net.minecraft.network.protocol.game.ClientboundSoundPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Plays a sound at a point for one client. */
public class ClientboundSoundPacket implements net.minecraft.network.protocol.Packet<Object> {
    public final Holder<SoundEvent> sound;
    public final SoundSource source;
    public final double x, y, z;
    public final float volume, pitch;
    public final long seed;

    public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                  float volume, float pitch, long seed) {
        this.sound = sound;
        this.source = source;
        this.x = x; this.y = y; this.z = z;
        this.volume = volume;
        this.pitch = pitch;
        this.seed = seed;
    }
}
