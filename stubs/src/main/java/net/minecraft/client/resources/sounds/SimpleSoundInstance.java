// Stand-in for the host's class net.minecraft.client.resources.sounds.SimpleSoundInstance: only what the mod uses.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance extends AbstractSoundInstance {
}
