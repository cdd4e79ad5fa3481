// Stand-in for the host's class net.minecraft.client.resources.sounds.AbstractSoundInstance: only what the mod uses.
package net.minecraft.client.resources.sounds;

public abstract class AbstractSoundInstance implements SoundInstance {
}
