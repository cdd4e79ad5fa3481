// Stand-in for the host's class net.minecraft.world.level.levelgen.blending.Blender: only what the mod uses.
package net.minecraft.world.level.levelgen.blending;

public class Blender {
}
