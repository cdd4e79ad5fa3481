// Stand-in for the host's class net.minecraft.world.entity.projectile.Projectile: only what the mod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends net.minecraft.world.entity.Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwnerInternal(Entity owner) { this.owner = owner; }

    /** Sets the motion toward (x, y, z) at {@code velocity} blocks per tick, spread by {@code inaccuracy}. */
    public void shootInternal(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 d = new Vec3(x, y, z).m_82541_();
        double s = 0.0075 * inaccuracy;
        d = new Vec3(d.f_82479_ + f_19796_.m_188583_() * s, d.f_82480_ + f_19796_.m_188583_() * s,
                d.f_82481_ + f_19796_.m_188583_() * s).m_82490_(velocity);
        m_20256_(d);
        float yaw = (float) (Math.atan2(d.f_82479_, d.f_82481_) * 180.0 / Math.PI);
        float pitch = (float) (Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)) * 180.0 / Math.PI);
        m_146922_(yaw);
        m_146926_(pitch);
    }

    /** Shoots along the look given by pitch {@code xRot} and yaw {@code yRot}, adding the shooter's motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) {
        double r = Math.PI / 180.0;
        double x = -Math.sin(yRot * r) * Math.cos(xRot * r);
        double y = -Math.sin((xRot + zRot) * r);
        double z = Math.cos(yRot * r) * Math.cos(xRot * r);
        shootInternal(x, y, z, velocity, inaccuracy);
        Vec3 sm = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(sm.f_82479_, shooter.m_20096_() ? 0.0 : sm.f_82480_, sm.f_82481_));
    }

    /** Dispatches the hit to the entity or block handler. */
    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult e) m_5790_(e);
        else if (result instanceof BlockHitResult b) m_8060_(b);
    }

    protected void m_5790_(EntityHitResult result) {}

    protected void m_8060_(BlockHitResult result) {}

    /** Whether the projectile may hit this entity (not its owner in the first ticks, not a spectator). */
    protected boolean canHitEntityInternal(Entity e) {
        if (e == this || !e.m_6084_() || e.m_5833_() || !e.m_6087_()) return false;
        return e != owner || f_19797_ > 5;
    }
}
