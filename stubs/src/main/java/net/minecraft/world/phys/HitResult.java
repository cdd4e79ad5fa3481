// Stand-in for the host's class net.minecraft.world.phys.HitResult: only what the mod uses.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }
}
