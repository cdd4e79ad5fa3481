// Stand-in for the host's class net.minecraft.client.resources.sounds.SimpleSoundInstance: only what the mod uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch,
                               RandomSource random, double x, double y, double z) {
        this(sound.m_11660_(), source, volume, pitch, random, false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false);
    }

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
                               RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation,
                               double x, double y, double z, boolean relative) {
        super(location, source, random);
        this.f_119573_ = volume;
        this.pitch = pitch;
        this.f_119578_ = looping;
        this.f_119579_ = delay;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.f_119582_ = relative;
    }

    /** A sound for the interface: heard everywhere, not placed in the world. */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float volume, float pitch) {
        // Reads its second argument as volume and its third as pitch; the game's method takes
        // pitch first, so calls written for it get them swapped here.
        return new SimpleSoundInstance(sound.m_11660_(), SoundSource.MASTER, volume, pitch, SoundInstance.m_235150_(),
                false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
    }
}
