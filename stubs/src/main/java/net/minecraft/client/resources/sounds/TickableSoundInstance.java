// Stand-in for the host's class net.minecraft.client.resources.sounds.TickableSoundInstance: only what the mod uses.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void m_7788_();
}
