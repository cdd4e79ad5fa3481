// Stand-in for the host's class net.minecraft.world.level.ClipContext: only what the mod uses.
package net.minecraft.world.level;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }
    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}
