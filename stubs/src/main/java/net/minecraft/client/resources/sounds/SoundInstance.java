// Stand-in for the host's class net.minecraft.client.resources.sounds.SoundInstance: only what the mod uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound to play; the stand-in's sound manager records it. */
public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    ResourceLocation location();

    SoundSource source();

    float volume();

    float pitch();

    double x();

    double y();

    double z();

    boolean looping();

    boolean relative();
}
