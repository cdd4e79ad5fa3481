// Stand-in for the host's class net.minecraft.client.resources.sounds.AbstractSoundInstance: only what the mod uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected final RandomSource random;
    /** Volume. */
    protected float f_119573_ = 1f;
    protected float pitch = 1f;
    protected double x, y, z;
    /** Whether the sound loops. */
    protected boolean f_119578_;
    /** Delay before a loop repeats, in ticks. */
    protected int f_119579_;
    protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;
    /** Whether the position is relative to the listener. */
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.m_11660_(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.location = location;
        this.source = source;
        this.random = random;
    }

    @Override public ResourceLocation location() { return location; }

    @Override public SoundSource source() { return source; }

    /**
     * Gives the stored volume as it is; the game's class multiplies it by the resolved sound's own
     * volume, sampled with the random source.
     */
    @Override public float volume() { return f_119573_; }

    /**
     * Likewise gives the raw pitch, without the game's sampled factor.
     */
    @Override public float pitch() { return pitch; }

    @Override public double x() { return x; }

    @Override public double y() { return y; }

    @Override public double z() { return z; }

    @Override public boolean looping() { return f_119578_; }

    @Override public boolean relative() { return f_119582_; }

    public SoundInstance.Attenuation attenuation() { return attenuation; }

    @Override
    public String toString() {
        return "Sound[" + location + ", " + source + ", volume " + f_119573_ + ", pitch " + pitch + "]";
    }
}
