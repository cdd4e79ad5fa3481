// Stand-in for the host's class net.minecraft.world.entity.projectile.ThrowableProjectile: only what the mod uses.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown thing: falls, flies along its motion and calls m_6532_ on the first block or entity it meets. */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_(), level);
        setOwnerInternal(owner);
    }

    protected float gravityInternal() { return 0.03F; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) return;
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = null;
        Level level = m_9236_();
        if (level != null) {
            BlockHitResult bh = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (bh != null && bh.m_6662_() != HitResult.Type.MISS) {
                hit = bh;
                to = bh.m_82450_();
            }
            AABB sweep = m_20191_().m_82363_(motion.f_82479_, motion.f_82480_, motion.f_82481_).m_82400_(1.0);
            List<Entity> near = level.m_6249_(this, sweep, this::canHitEntityInternal);
            double best = Double.MAX_VALUE;
            for (Entity e : near) {
                AABB box = e.m_20191_().m_82400_(0.3);
                java.util.Optional<Vec3> at = box.clip(from, to);
                if (at.isPresent() && from.m_82557_(at.get()) < best) {
                    best = from.m_82557_(at.get());
                    hit = new EntityHitResult(e, at.get());
                }
            }
        }
        if (hit != null) {
            // Forge's version posts ProjectileImpactEvent first, which can cancel the hit; this
            // stub posts none.
            m_6532_(hit);
            if (m_213877_()) return;
        }
        // This stub stops at the block hit point; the game moves by the full motion either way.
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        double drag = m_20069_() ? 0.8 : 0.99;
        m_20334_(motion.f_82479_ * drag, motion.f_82480_ * drag - (isNoGravityInternal() ? 0 : gravityInternal()), motion.f_82481_ * drag);
    }
}
