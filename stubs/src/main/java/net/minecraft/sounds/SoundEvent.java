// Stand-in for the host's class net.minecraft.sounds.SoundEvent: only what the mod uses.
package net.minecraft.sounds;

public class SoundEvent {
}
