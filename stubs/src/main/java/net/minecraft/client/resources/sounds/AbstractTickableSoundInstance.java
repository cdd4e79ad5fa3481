// Stand-in for the host's class net.minecraft.client.resources.sounds.AbstractTickableSoundInstance: only what the mod uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound that is ticked while it plays and can stop itself. */
public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        super(sound, source, random);
    }

    @Override
    public boolean isStopped() { return stopped; }

    protected final void m_119609_() {
        stopped = true;
        f_119578_ = false;
    }
}
