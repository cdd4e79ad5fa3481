// Stand-in for the host's class net.minecraft.world.entity.EntityDimensions: only what the mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;

    public EntityDimensions(float width, float height) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    /** The box of this size standing with its feet centred on {@code feet}. */
    public AABB m_20393_(Vec3 feet) {
        double w = f_20377_ / 2.0;
        return new AABB(feet.f_82479_ - w, feet.f_82480_, feet.f_82481_ - w,
                feet.f_82479_ + w, feet.f_82480_ + f_20378_, feet.f_82481_ + w);
    }

    @Override
    public String toString() { return "EntityDimensions[" + f_20377_ + "x" + f_20378_ + "]"; }
}
