// Stand-in for the host's class net.minecraft.sounds.SoundSource: only what the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;
}
