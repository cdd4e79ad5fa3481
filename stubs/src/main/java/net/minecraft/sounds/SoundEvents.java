// Stand-in for the host's class net.minecraft.sounds.SoundEvents: only what the mod uses.
package net.minecraft.sounds;

public class SoundEvents {
}
