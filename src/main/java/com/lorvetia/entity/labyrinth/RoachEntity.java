/*
 * Drives a small pursuing creature that moves between three sub-states (floor, wall, ceiling),
 * stored through sub() and setSub(). Each tick, tickCreature checks that the target is still
 * valid, reads whether the player holds a lit lantern and dispatches to the handler for the
 * current sub-state. Each handler sets the velocity directly and switches state only through
 * setState, which resets the per-state tick and collision counters and turns gravity off away from
 * the floor. Bites and ceiling drops both pass through drain, which wears down a lit lantern held
 * in either hand.
 */
package com.lorvetia.entity.labyrinth;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.item.VigilLanternItem;
import com.lorvetia.world.labyrinth.LanternLight;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WallClimberNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A small wall- and ceiling-crawling creature that stalks its target.
 * Watched in the dark it freezes; otherwise it closes in and bites. It can
 * climb walls and crawl along ceilings to drop onto the player, and its
 * attacks drain a lit vigil lantern.
 */
public class RoachEntity extends HorrorCreature {
    /**
     * Sub-state codes passed to setSub and setState; tickCreature treats any value other than WALL
     * or CEIL as floor.
     */
    public static final int FLOOR = 0, WALL = 1, CEIL = 2;

    private int maxAge = Integer.MAX_VALUE;
    private int drainCd = 20;
    private int drained;
    /**
     * stateTicks counts ticks since the last setState; noWall and hitWall count consecutive ticks
     * without, or with, a horizontal collision.
     */
    private int stateTicks, noWall, hitWall;
    private boolean goingUp = true;
    private int biteCd;
    private Vec3 wallDir = Vec3.f_82478_;
    private final float phase = f_19796_.m_188501_() * 6.28F;

    public RoachEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.hitsLeft = Integer.MAX_VALUE;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 22.0)
                .m_22268_(Attributes.f_22279_, 0.42)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22281_, 1.0);
    }

    @Override
    public String creatureId() {
        return "roach";
    }

    @Override
    protected double runThreshold() {
        return 0.20;
    }

    public void init(ServerPlayer target) {
        setTarget(target);
        this.maxAge = Integer.MAX_VALUE;
    }

    @Override
    protected void tickCreature() {
        ServerPlayer player = target();
        // Removes the creature when it has no target, the target is in another level, it is past
        // maxAge or it is more than 140 blocks away.
        if (player == null || player.m_9236_() != m_9236_() || age > maxAge || m_20270_(player) > 140.0F) {
            m_146870_();
            return;
        }
        boolean lit = LanternLight.holdingLit(player);
        double dist = m_20270_(player);

        int st = sub();
        stateTicks++;
        if (st == WALL) {
            tickWall(player, lit);
        } else if (st == CEIL) {
            tickCeiling(player, lit);
        } else {
            tickFloor(player, lit, dist);
        }

        // distinctive skitter tick — small creature, quick pitch
        dist = m_20270_(player);
        // The skitter sound plays only within 12 blocks and only while moving horizontally, every
        // 5 to 8 ticks.
        if (--skitter <= 0 && dist < 12 && m_20184_().m_165925_() > 0.0001) {
            skitter = 5 + f_19796_.m_188503_(4);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12435_, SoundSource.HOSTILE,
                    0.30f, 1.9f + f_19796_.m_188501_() * 0.3f);
        }
    }

    private int skitter;

    private void setState(int s) {
        setSub(s);
        stateTicks = 0;
        noWall = hitWall = 0;
        // Gravity is off on walls and ceilings because velocity and position are set by hand
        // there.
        m_20242_(s != FLOOR);
        if (s == FLOOR) {
            // Back on the floor, any upward speed left from climbing at 0.20 is clamped to zero so
            // the creature does not keep rising.
            m_20334_(m_20184_().f_82479_, Math.min(0, m_20184_().f_82480_), m_20184_().f_82481_);
        }
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new WallClimberNavigation(this, level);
    }

    // ---------- floor -------------------------------------------------

    private void tickFloor(ServerPlayer player, boolean lit, double dist) {
        boolean seen = isInView(player);
        // Freezes only when watched, unlit and closer than 14; a lit lantern or a turned back lets
        // it keep coming.
        if (seen && !lit && dist < 14) {
            setPoseState(Pose.TILT); // freezes while watched in the dark
            m_21573_().m_26573_();
            m_21563_().m_24960_(player, 40f, 40f);
        } else {
            setPoseState(Pose.AGITATED);
            // Paths to the player at speed 2.0 and stops inside 1.5 blocks, so it halts before
            // overlapping the player.
            if (dist > 1.5) {
                m_21573_().m_5624_(player, 2.0);
            } else {
                m_21573_().m_26573_();
            }
            m_21563_().m_24960_(player, 40f, 40f);
            // A bite needs the same not-watched-or-lit condition, range under 2.2, a cooled-down
            // timer and a target outside creative mode.
            if ((!seen || lit) && dist < 2.2 && biteCd <= 0 && !player.m_150110_().f_35937_) {
                bite(player);
            }
        }
        if (biteCd > 0) biteCd--;

        // latch onto an adjacent wall
        if (f_19862_ && m_20096_() && stateTicks > 20 && dist > 3 && f_19796_.m_188503_(12) == 0) {
            Vec3 look = Vec3.m_82498_(0, m_146908_()).m_82541_();
            // Only the horizontal part of the facing is kept, so wallDir points into the wall it
            // hit.
            wallDir = new Vec3(look.f_82479_, 0, look.f_82481_);
            goingUp = true;
            setState(WALL);
        }
    }

    // ---------- wall climb --------------------------------------------

    private void tickWall(ServerPlayer player, boolean lit) {
        setPoseState(Pose.AGITATED);
        m_21573_().m_26573_();
        // Faces into the wall, and the small 0.06 push along wallDir keeps the horizontal
        // collision that noWall depends on.
        m_146922_((float) Math.toDegrees(Math.atan2(-wallDir.f_82479_, wallDir.f_82481_)));
        f_20883_ = m_146908_();
        m_20334_(wallDir.f_82479_ * 0.06, goingUp ? 0.20 : -0.20, wallDir.f_82481_ * 0.06);
        noWall = f_19862_ ? 0 : noWall + 1;
        // A vertical collision counts as reaching the ceiling only after 5 ticks, so contact in
        // the first ticks of the climb does not.
        if (goingUp && f_19863_ && stateTicks > 5) {
            setState(CEIL);
        } else if (!goingUp && m_20096_()) {
            setState(FLOOR);
        } else if (noWall > 8 || stateTicks > 160) {
            setState(FLOOR);
        }
    }

    // ---------- ceiling crawl -----------------------------------------

    private void tickCeiling(ServerPlayer player, boolean lit) {
        setPoseState(Pose.AGITATED);
        m_21573_().m_26573_();
        // find ceiling height above
        double ceilY = m_20186_() + m_20206_() + 0.1;
        // Scans up to 10 blocks up from its own block for the first one with a collision shape; if
        // none is found, ceilY stays just above its head.
        for (int i = 0; i < 10; i++) {
            BlockPos p = m_20183_().m_6630_(i);
            if (!m_9236_().m_8055_(p).m_60812_(m_9236_(), p).m_83281_()) {
                ceilY = p.m_123342_();
                break;
            }
        }
        double dx = player.m_20185_() - m_20185_(), dz = player.m_20189_() - m_20189_();
        double h = Math.hypot(dx, dz);
        // Drops when within 1.8 blocks horizontally and lit or unwatched, draining 28 and slowing
        // the player for 30 ticks.
        if (h < 1.8 && (lit || !isInView(player))) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12388_, SoundSource.HOSTILE, 0.9f, 0.6f);
            action("attack");
            drain(player, 28);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 1, false, false));
            setState(FLOOR);
            return;
        }
        double sp = 0.22;
        Vec3 dir = h < 1e-3 ? Vec3.f_82478_ : new Vec3(dx / h, 0, dz / h);
        if (!lit && isInView(player) && h < 10) dir = Vec3.f_82478_; // holds steady while watched
        if (dir.m_82556_() > 1e-4) {
            m_146922_((float) Math.toDegrees(Math.atan2(-dir.f_82479_, dir.f_82481_)));
            f_20883_ = m_146908_();
        }
        m_20334_(dir.f_82479_ * sp, 0, dir.f_82481_ * sp);
        // The body's top is set 0.02 above the ceiling block's lower face, e.g. ceilY 10 and
        // height 0.3 give y 9.72.
        m_6034_(m_20185_(), ceilY - m_20206_() + 0.02, m_20189_()); // pin to ceiling
        hitWall = f_19862_ ? hitWall + 1 : 0;
        // Five straight ticks blocked while crawling turn it down the wall it hit, in the
        // direction it was moving.
        if (hitWall > 4) {
            wallDir = dir;
            goingUp = false;
            setState(WALL);
        } else if (stateTicks > 260) {
            setState(FLOOR);
        }
    }

    // ---------- bite ---------------------------------------------------

    private void bite(ServerPlayer player) {
        // The 24-tick cooldown is counted down in tickFloor.
        biteCd = 24;
        action("attack");
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12434_, SoundSource.HOSTILE, 0.9f, 1.5f);
        player.m_6469_(m_269291_().m_269333_(this), 4.0f);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
        drain(player, 20);
    }

    private void drain(ServerPlayer player, int amount) {
        if (player.m_150110_().f_35937_) return;
        // Checks the main hand before the off hand and drains only the first lit lantern.
        for (ItemStack s : new ItemStack[] { player.m_21205_(), player.m_21206_() }) {
            if (VigilLanternItem.isLit(s)) {
                // Damage is capped at two below the maximum, e.g. max 100, damage 90, amount 20
                // gives min(98, 110) = 98.
                s.m_41721_(Math.min(s.m_41776_() - 2, s.m_41773_() + amount));
                drained += amount;
                return;
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // only damage caused by a player or carrying the exempt damage tag
        // hurts it; every such hit counts for at least 2
        if (!(source.m_7639_() instanceof Player)
                && !source.m_269533_(DamageTypeTags.f_268738_)) {
            return false;
        }
        // A hit of 0.5 is raised to 2 before it reaches realHurt.
        return realHurt(source, Math.max(amount, 2.0f));
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Gravity is restored so a creature that dies on a wall or ceiling falls.
        m_20242_(false);
        super.m_6667_(source);
    }

    @Override
    public boolean m_6094_() {
        return false;
    }
}
