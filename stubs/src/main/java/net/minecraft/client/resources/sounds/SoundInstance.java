// Stand-in for the host's class net.minecraft.client.resources.sounds.SoundInstance: only what the mod uses.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }
}
