// Stand-in for the host's class net.minecraft.client.resources.sounds.AbstractTickableSoundInstance: only what the mod uses.
package net.minecraft.client.resources.sounds;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
}
