// Stand-in for the host's class net.minecraft.world.phys.HitResult: only what the mod uses.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** Where the hit happened. */
    public Vec3 m_82450_() {
        return location;
    }

    /** What was hit. */
    public abstract Type m_6662_();

    public enum Type { MISS, BLOCK, ENTITY }
}
