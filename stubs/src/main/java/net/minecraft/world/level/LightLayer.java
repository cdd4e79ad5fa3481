// Stand-in for the host's class net.minecraft.world.level.LightLayer: only what the mod uses.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
