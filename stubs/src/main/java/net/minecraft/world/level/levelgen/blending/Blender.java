// Stand-in for the host's class net.minecraft.world.level.levelgen.blending.Blender: only what the mod uses.
package net.minecraft.world.level.levelgen.blending;

/** Old-chunk blending; the stand-in never blends. */
public class Blender {
    private static final Blender EMPTY = new Blender();

    public static Blender empty() { return EMPTY; }
}
