// Stand-in for the host's class net.minecraft.world.level.ClipContext: only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another, with which block shapes and fluids stop it. */
public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL }

    public enum Fluid { NONE, SOURCE_ONLY, ANY }

    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 from() { return from; }

    public Vec3 to() { return to; }

    public Block block() { return block; }

    public Fluid fluid() { return fluid; }

    public Entity entity() { return entity; }
}
