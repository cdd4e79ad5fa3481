// Stand-in for the host's class net.minecraft.world.entity.ai.control.MoveControl: only what the mod uses.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Walks the mob straight toward a wanted position. */
public class MoveControl {
    protected final Mob mob;
    private double wx, wy, wz, speed;
    private boolean active;
    private Vec3 walk;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPositionInternal(double x, double y, double z, double speed) {
        this.wx = x; this.wy = y; this.wz = z; this.speed = speed;
        this.active = true;
    }

    public void stopInternal() { active = false; walk = null; }

    /** The horizontal motion chosen this tick (null when idle). */
    public Vec3 walkInternal() { return walk; }

    public void tick() {
        walk = null;
        if (!active) return;
        double dx = wx - mob.m_20185_(), dz = wz - mob.m_20189_(), dy = wy - mob.m_20186_();
        double d = Math.sqrt(dx * dx + dz * dz);
        if (d < 0.05) { active = false; return; }
        double attr = mob.m_21051_(Attributes.f_22279_) != null ? mob.m_21133_(Attributes.f_22279_) : 0.25;
        var slow = mob.getEffectInternal(net.minecraft.world.effect.MobEffects.f_19597_);
        if (slow != null) attr *= Math.max(0, 1 - 0.15 * (slow.amplifierInternal() + 1));
        double v = Math.min(d, attr * speed * 0.5);
        walk = new Vec3(dx / d * v, 0, dz / d * v);
        // The mob's yaw snaps straight to the heading here, whereas Minecraft's MoveControl turns
        // the mob at most 90 degrees per tick.
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        if (dy > mob.maxUpStepInternal() && d < 1.5 && mob.m_20096_() || mob.f_19862_ && mob.m_20096_()) mob.m_6135_();
        active = d > v + 0.01;
    }
}
