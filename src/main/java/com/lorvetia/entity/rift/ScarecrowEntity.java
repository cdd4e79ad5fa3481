/*
 * A scarecrow mob for the Red Rift farm, driven by a per-tick state machine in tickCreature: it
 * sleeps at a stored post, wakes when a player stands in the farm, chases and sweeps that player,
 * then walks back to the post and sleeps again. The trespasser scan picks the target each tick,
 * the state handlers move and strike, and sweep applies the hit to every player in reach. Two
 * counters (strike cooldown and stagger time) tick down regardless of state. onHitByPlayer feeds
 * those counters, and the post and its yaw persist through the save tag.
 */
package com.lorvetia.entity.rift;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.ScareDirector;
import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.rift.RedRiftLayout;
import com.lorvetia.world.rift.RedRiftTravel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidType;

/**
 * The field scarecrow of the Red Rift farm. It stands asleep at its post until a player
 * trespasses into the farm, then wakes, hunts the trespasser and strikes with a sweep.
 * Once nobody is left in the field it walks back to its post and sleeps again.
 */
public class ScarecrowEntity extends HorrorCreature {
    /** Sub-states passed to setSub. */
    public static final int SLEEP = 0, WAKING = 1, HUNT = 2, STRIKE = 4, RETURN = 5, STAGGER = 6;

    /**
     * All values are game ticks except REACH and TOUCH. A strike lasts STRIKE_TICKS, and the blow
     * lands at HIT, or at SCARE_HIT for a scare strike. Waking takes WAKE_TICKS before the
     * scarecrow decides whether to hunt or return.
     */
    public static final int STRIKE_TICKS = 36, WINDUP = 8, HIT = 14, SCARE_HIT = 16, WAKE_TICKS = 24;
    /**
     * TOUCH is the horizontal distance that starts a strike and REACH is the sweep radius. A
     * target that starts the strike at 2.4 blocks can step back about 0.5 block and still be hit.
     */
    public static final double REACH = 2.9, TOUCH = 2.4;
    /** A fled player beyond this many blocks past the field's edge is no longer chased. */
    public static final int LEAVE_MARGIN = 2;
    /**
     * Speeds in blocks per second; walkTo converts them into a path-speed modifier and a per-tick
     * push.
     */
    private static final double HUNT_BPS = 4.0, RETURN_BPS = 2.6;
    private static final float DAMAGE = 5.0f;

    /**
     * Stays at this default until init or a loaded tag sets the post.
     */
    private BlockPos home = BlockPos.f_121853_;
    private float homeYaw;
    /**
     * stateT counts ticks since the last setState, which resets it to 0; WAKING, STRIKE and the
     * RETURN timeout all read it.
     */
    private int state = SLEEP, stateT;
    /**
     * Both count down once per tick in tickCreature. strikeCd blocks a new strike, and staggerT,
     * set by a hit, diverts HUNT into STAGGER.
     */
    private int strikeCd, staggerT;
    /**
     * scareStrike picks the later hit tick and marks a strike that fired the full scare; dealt
     * makes sure sweep runs once per strike.
     */
    private boolean scareStrike, dealt;
    /**
     * The player being chased; it is also the listener for the mid-strike swing sound.
     */
    private ServerPlayer victim;

    public ScarecrowEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_274367_(1.0f);
        // A negative malus keeps the path finder off water, and edges of water cost 4, so routes
        // avoid them without being forbidden.
        m_21441_(BlockPathTypes.WATER, -1.0f);
        m_21441_(BlockPathTypes.WATER_BORDER, 4.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The second attribute, 0.30, is the value walkTo divides by when it scales its speed
        // modifier.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 80)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22277_, 40)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override public String creatureId() { return "scarecrow"; }

    @Override protected List<String> extraActions() { return List.of("wake", "hurt"); }

    /** Only allowed inside the Red Rift, or anywhere while the anim lab system property is set. */
    public static boolean allowedIn(Level level) {
        // Boolean.getBoolean is true only when the system property is set to "true".
        return level != null && (RedRiftTravel.isIn(level)
                || Boolean.getBoolean("lorvetia.animlab"));
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Runs on the server only, skips entities flagged clientOnly, and removes a scarecrow
        // spawned in a level where allowedIn fails.
        if (!m_9236_().f_46443_ && !clientOnly && !allowedIn(m_9236_())) m_146870_();
    }

    /** Widened culling box. */
    public AABB m_6921_() {
        // Grows the bounding box by 1.4 blocks on each horizontal side and 0.3 vertically.
        return m_20191_().m_82377_(1.4, 0.3, 1.4);
    }

    public boolean m_6063_() { return false; }

    protected float m_6108_() { return 1.0f; }
    public boolean canDrownInFluidType(FluidType type) { return false; }

    public int state() { return state; }
    public BlockPos home() { return home; }

    /**
     * Sets the post and faces the body, head and yaw towards the given yaw. Call it after
     * spawning, because the post otherwise keeps its default.
     */
    public void init(BlockPos post, float yaw) {
        home = post;
        homeYaw = yaw;
        m_146922_(yaw);
        f_20885_ = yaw;
        f_20883_ = yaw;
        setState(SLEEP);
    }

    /**
     * Every state change goes through here so the tick counter resets and setSub receives the same
     * value.
     */
    private void setState(int s) {
        state = s;
        stateT = 0;
        setSub(s);
    }

    /**
     * Skips the sound silently when there is no listener, so callers may pass a player that is
     * null.
     */
    private void sfx(ServerPlayer p, SoundEvent ev, Vec3 at, float vol, float pitch) {
        if (p != null) HorrorSounds.playAt(p, ev, at, vol, pitch);
    }

    static boolean inFarm(double x, double z, int margin) {
        // Math.floor maps negative coordinates to the right block: x = -0.3 gives -1, where a
        // plain cast would give 0.
        return RedRiftLayout.FARM.distance((int) Math.floor(x), (int) Math.floor(z)) <= margin;
    }

    /** The nearest living non-spectator player inside the field (plus a chase margin for the
     *  current victim once already pursuing). */
    private ServerPlayer trespasser(ServerLevel sl, boolean keep) {
        // Only players within 8 blocks vertically and standing in the farm count. With keep set,
        // the current victim still counts up to LEAVE_MARGIN blocks past the edge. The closest by
        // squared distance wins, and null means nobody qualifies.
        ServerPlayer best = null;
        double bestD = Double.MAX_VALUE;
        for (ServerPlayer p : sl.m_6907_()) {
            if (!p.m_6084_() || p.m_5833_()) continue;
            if (Math.abs(p.m_20186_() - m_20186_()) > 8) continue;
            boolean in = inFarm(p.m_20185_(), p.m_20189_(), 0)
                    || (keep && p == victim && inFarm(p.m_20185_(), p.m_20189_(), LEAVE_MARGIN));
            if (!in) continue;
            double d = m_20280_(p);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    @Override
    protected void tickCreature() {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        if (!allowedIn(sl)) { m_146870_(); return; }
        // Both counters tick down in every state, so a stagger can run out while the scarecrow is
        // still waking.
        if (strikeCd > 0) strikeCd--;
        if (staggerT > 0) staggerT--;
        stateT++;

        escapeWater();

        // Occasional hay specks, except while striking.
        if (f_19797_ % 20 == 0 && f_19796_.m_188503_(5) == 0 && state != STRIKE) {
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50335_.m_49966_()),
                    m_20185_(), m_20186_() + 1.2, m_20189_(), 2, 0.4, 0.5, 0.4, 0.0);
        }

        // A caw now and then above the sleeping scarecrow.
        if (state == SLEEP && f_19797_ % 200 == 100 && f_19796_.m_188503_(3) == 0) {
            // nextInt(9) - 4 scatters the caw from -4 to +4 blocks horizontally, 4 blocks above
            // the body.
            ServerPlayer near = nearestPlayer();
            if (near != null && m_20270_(near) < 50) {
                sfx(near, ModSounds.SCARECROW_CAW.get(),
                        m_20182_().m_82520_(f_19796_.m_188503_(9) - 4, 4.0, f_19796_.m_188503_(9) - 4),
                        0.6f, 0.9f + f_19796_.m_188501_() * 0.2f);
            }
        }
        // Ambient sound while awake.
        if (f_19797_ % 160 == 80 && state != SLEEP) {
            ServerPlayer near = nearestPlayer();
            if (near != null && m_20270_(near) < 40) {
                sfx(near, ModSounds.SCARECROW_AMBIENT.get(), m_20182_().m_82520_(0, 1.6, 0), 0.5f, 0.9f);
            }
        }

        // Only the engaged states let the victim keep the chase margin. A sleeping or returning
        // scarecrow reacts only to players inside the farm proper.
        ServerPlayer t = trespasser(sl, state == HUNT || state == WAKING || state == STRIKE || state == STAGGER);
        switch (state) {
            case SLEEP -> {
                stopMoving();
                // Turns back towards the post's yaw, at most 4 degrees per tick.
                f_20883_ = f_20885_ = Mth.m_14148_(m_146908_(), homeYaw, 4.0f);
                m_146922_(f_20883_);
                if (t != null) wakeFor(t);
            }
            case WAKING -> {
                stopMoving();
                if (t != null) faceEntity(t);
                // After WAKE_TICKS ticks it hunts if someone is still in the farm, and otherwise
                // heads home.
                if (stateT >= WAKE_TICKS) setState(t != null ? HUNT : RETURN);
            }
            case HUNT -> tickHunt(sl, t);
            case STRIKE -> tickStrike(sl, t);
            case STAGGER -> {
                stopMoving();
                // Leaves STAGGER once the 14-tick stagger from onHitByPlayer has run out.
                if (staggerT <= 0) setState(t != null ? HUNT : RETURN);
            }
            case RETURN -> {
                if (t != null) { // someone walked back in: hunt again
                    victim = t;
                    setTarget(t);
                    setState(HUNT);
                    return;
                }
                tickReturn();
            }
        }
    }

    private ServerPlayer nearestPlayer() {
        return m_9236_().m_45930_(this, 64) instanceof ServerPlayer p ? p : null;
    }

    private void wakeFor(ServerPlayer t) {
        victim = t;
        setTarget(t);
        action("wake");
        sfx(t, ModSounds.SCARECROW_WAKE.get(), m_20182_().m_82520_(0, 1.8, 0), 0.9f, 0.95f + f_19796_.m_188501_() * 0.1f);
        setState(WAKING);
    }

    /**
     * A null target means the victim left the farm plus margin, so the scarecrow goes home. A
     * pending stagger takes priority over striking. A strike needs the cooldown done, the target
     * within TOUCH horizontally and less than 2.2 blocks vertically.
     */
    private void tickHunt(ServerLevel sl, ServerPlayer t) {
        if (t == null) {
            setState(RETURN);
            return;
        }
        victim = t;
        setTarget(t);
        if (staggerT > 0) {
            setState(STAGGER);
            return;
        }
        if (strikeCd <= 0 && horizontalDistance(t) <= TOUCH
                && Math.abs(t.m_20186_() - m_20186_()) < 2.2) {
            startStrike(sl, t);
            return;
        }
        faceEntity(t);
        walkTo(t.m_20185_(), t.m_20186_(), t.m_20189_(), HUNT_BPS);
        // A step sound every 8 ticks, played only to the target.
        if (f_19797_ % 8 == 0) sfx(t, ModSounds.SCARECROW_STEP.get(), m_20182_(), 0.7f, 0.9f + f_19796_.m_188501_() * 0.2f);
    }

    private void tickReturn() {
        Vec3 to = Vec3.m_82539_(home).m_82546_(m_20182_());
        double d = Math.hypot(to.f_82479_, to.f_82481_);
        // Within 0.8 blocks horizontally it snaps to the centre of the post block, keeping its own
        // height, with the stored yaw and pitch 0, then sleeps.
        if (d < 0.8) {
            stopMoving();
            m_7678_(home.m_123341_() + 0.5, m_20186_(), home.m_123343_() + 0.5, homeYaw, 0);
            ServerPlayer near = nearestPlayer();
            if (near != null && m_20270_(near) < 40) {
                sfx(near, ModSounds.SCARECROW_SLEEP.get(), m_20182_().m_82520_(0, 1.6, 0), 0.6f, 1.0f);
            }
            setState(SLEEP);
            return;
        }
        faceTowards(home.m_123341_() + 0.5, home.m_123343_() + 0.5);
        walkTo(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5, RETURN_BPS);
        if (f_19797_ % 10 == 0) {
            ServerPlayer near = nearestPlayer();
            if (near != null && m_20270_(near) < 40) {
                sfx(near, ModSounds.SCARECROW_STEP.get(), m_20182_(), 0.5f, 0.85f);
            }
        }
        // After 800 ticks in RETURN the current block and yaw become the new post, so a blocked
        // path cannot keep it walking forever.
        if (stateT > 800) { // could not get home in time: the current spot becomes the new post
            home = m_20183_();
            homeYaw = m_146908_();
            setState(SLEEP);
        }
    }

    /** Pathed movement at a given horizontal speed (blocks/s); if no path is found, pushes
     *  straight towards the target unless there is fluid ahead, and hops over obstacles. */
    private void walkTo(double x, double y, double z, double bps) {
        // Turns blocks per second into a path-speed modifier divided by the speed attribute.
        // HUNT_BPS 4.0 gives 4/20 = 0.2, then /2.2/0.98 ≈ 0.0928, sqrt ≈ 0.305, /0.30 ≈ 1.02;
        // RETURN_BPS 2.6 gives about 0.82. The 0.01 floor avoids dividing by zero.
        double mod = Math.sqrt((bps / 20.0) / 2.2 / 0.98)
                / Math.max(0.01, m_21133_(Attributes.f_22279_));
        // If the path request succeeds the navigator does the walking and nothing below runs.
        if (m_21573_().m_26519_(x, y, z, mod)) return;
        Vec3 to = new Vec3(x - m_20185_(), 0, z - m_20189_());
        if (to.m_82556_() < 1.0e-4) return;
        Vec3 f = to.m_82541_().m_82490_(bps / 20.0);
        // Probes the block eight ticks of travel ahead, for example 1.6 blocks at hunting speed,
        // and the block beneath it.
        BlockPos ahead = BlockPos.m_274561_(m_20185_() + f.f_82479_ * 8.0, m_20186_(), m_20189_() + f.f_82481_ * 8.0);
        if (!m_9236_().m_6425_(ahead).m_76178_() || !m_9236_().m_6425_(ahead.m_7495_()).m_76178_()) {
            stopMoving(); // fluid ahead: don't walk into it
            return;
        }
        // Fallback movement sets horizontal velocity directly and keeps the vertical part. It adds
        // a 0.42 upward kick when blocked sideways while on the ground.
        m_20334_(f.f_82479_, m_20184_().f_82480_, f.f_82481_);
        if (f_19862_ && m_20096_()) m_20334_(m_20184_().f_82479_, 0.42, m_20184_().f_82481_);
    }

    private void escapeWater() {
        // Does nothing unless one of the two water checks on the current position holds.
        if (!m_20069_() && !m_9236_().m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_)) return;
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // Scans a 7×3×7 box (147 positions) for the nearest spot with no fluid at it or below, an
        // empty collision shape, and a solid upward face on the block underneath.
        for (BlockPos p : BlockPos.m_121940_(m_20183_().m_7918_(-3, -1, -3), m_20183_().m_7918_(3, 1, 3))) {
            if (m_9236_().m_6425_(p).m_76178_() && m_9236_().m_6425_(p.m_7495_()).m_76178_()
                    && m_9236_().m_8055_(p).m_60812_(m_9236_(), p).m_83281_()
                    && m_9236_().m_8055_(p.m_7495_()).m_60783_(m_9236_(), p.m_7495_(), Direction.UP)) {
                double d = p.m_203193_(m_20182_());
                if (d < bestD) { bestD = d; best = p.m_7949_(); }
            }
        }
        if (best == null) return;
        Vec3 to = Vec3.m_82539_(best).m_82546_(m_20182_());
        Vec3 f = new Vec3(to.f_82479_, 0, to.f_82481_);
        // Pushes 0.16 per tick towards the spot, lifting by 0.42 while grounded or in water.
        if (f.m_82556_() > 1.0e-4) f = f.m_82541_().m_82490_(0.16);
        m_20334_(f.f_82479_, m_20096_() || m_20069_() ? 0.42 : m_20184_().f_82480_, f.f_82481_);
    }

    private void startStrike(ServerLevel sl, ServerPlayer p) {
        setState(STRIKE);
        stopMoving();
        dealt = false;
        victim = p;
        faceEntity(p);
        action("attack");
        long now = sl.m_46467_();
        long last = p.getPersistentData().m_128454_("swScarecrowScare");
        // A strike is a scare strike when the player has no stored time (0) or when more than 1800
        // ticks have passed since the last scare strike. The stored time is kept in the player's
        // persistent data, so the pacing holds across scarecrows.
        scareStrike = last == 0 || now - last > 1800;
        sfx(p, ModSounds.SCARECROW_SWING.get(), m_20182_().m_82520_(0, 1.6, 0), 1.0f, 1.0f);
        if (scareStrike) {
            p.getPersistentData().m_128356_("swScarecrowScare", now);
            // First strike in a while: briefly root the player and fire a full scare.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 5, false, false));
            ScareDirector.full(p, JumpscarePacket.SCARECROW);
        }
    }

    private void tickStrike(ServerLevel sl, ServerPlayer t) {
        stopMoving();
        // With HIT 14 the body spins 33 degrees per tick from tick 4 to 17, fourteen ticks or 462
        // degrees, and the swing sound plays at tick 6. A scare strike shifts all of these two
        // ticks later.
        int hitAt = scareStrike ? SCARE_HIT : HIT;
        // Spin the body around the hit tick so the sweep reads on the model.
        if (stateT >= hitAt - 10 && stateT < hitAt + 4) {
            float yaw = m_146908_() + 33.0f;
            m_146922_(yaw);
            f_20885_ = yaw;
            f_20883_ = yaw;
        }
        if (stateT == hitAt - 8) {
            sfx(victim, ModSounds.SCARECROW_SWING.get(), m_20182_().m_82520_(0, 1.6, 0), 0.8f, 0.8f);
        }
        if (stateT == hitAt && !dealt) {
            dealt = true;
            sweep(sl);
        }
        // The strike always runs the full STRIKE_TICKS, then sets a 70-tick cooldown before the
        // next strike can start.
        if (stateT >= STRIKE_TICKS) {
            strikeCd = 70;
            if (t != null) faceEntity(t);
            setState(t != null ? HUNT : RETURN);
        }
    }

    /** The sweep: non-lethal damage, a knockback away from the scarecrow, slowness, screen
     *  effects, a hit sound and a burst of hay particles for every player in reach. */
    private void sweep(ServerLevel sl) {
        AABB box = m_20191_().m_82377_(REACH, 0.6, REACH);
        // Only living players who are not spectators are hit.
        for (ServerPlayer p : sl.m_6443_(ServerPlayer.class, box, q -> q.m_6084_() && !q.m_5833_())) {
            if (horizontalDistance(p) > REACH) continue; // the box is square; the reach is a circle
            // The damage is capped at health plus the second pool minus 1. A player at 3 health
            // and 0 in the second pool takes 2, and one at 1 takes nothing.
            float dmg = Math.min(DAMAGE, p.m_21223_() + p.m_6103_() - 1.0f);
            if (dmg > 0) p.m_6469_(m_269291_().m_269333_(this), dmg);
            Vec3 push = p.m_20182_().m_82546_(m_20182_());
            push = new Vec3(push.f_82479_, 0, push.f_82481_);
            if (push.m_82556_() > 1.0e-4) {
                push = push.m_82541_();
                p.m_147240_(0.9, -push.f_82479_, -push.f_82481_);
                // Flags the player so the new velocity from the knockback reaches them.
                p.f_19864_ = true;
            }
            // Slowness-type effect at amplifier 1 for 60 ticks, plus a short shake and a longer
            // heartbeat on the client screen.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 14));
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 100));
            HorrorSounds.playAt(p, ModSounds.SCARECROW_HIT.get(), p.m_20182_().m_82520_(0, 1.0, 0), 1.0f, 0.95f);
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50335_.m_49966_()),
                    p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 40, 0.5, 0.6, 0.5, 0.15);
        }
    }

    private double horizontalDistance(ServerPlayer p) {
        return Math.hypot(p.m_20185_() - m_20185_(), p.m_20189_() - m_20189_());
    }

    // ---- reactions ----

    @Override
    protected void onHitByPlayer(ServerPlayer p) {
        // A sleeping scarecrow wakes only for a hitter standing inside the farm; hits from outside
        // are ignored.
        if (state == SLEEP) {
            // Hitting it from inside the field wakes it.
            if (inFarm(p.m_20185_(), p.m_20189_(), 0)) wakeFor(p);
            return;
        }
        // Hits during STRIKE or STAGGER have no effect. Otherwise a 14-tick stagger is queued, and
        // it takes hold the next time tickHunt runs.
        if (state == HUNT || state == WAKING || state == RETURN) {
            reactAction("hurt");
            staggerT = 14;
            sfx(p, ModSounds.SCARECROW_HURT.get(), m_20182_().m_82520_(0, 1.6, 0), 0.8f, 1.0f);
        }
    }

    public boolean m_6072_() { return false; }

    @Override public boolean m_6052_() { return false; }

    // ---- persistence ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The post is written as a packed long and restored with BlockPos.of. The state is not
        // written, so a loaded scarecrow starts in SLEEP at its stored post.
        tag.m_128356_("SWHome", home.m_121878_());
        tag.m_128350_("SWHomeYaw", homeYaw);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        home = BlockPos.m_122022_(tag.m_128454_("SWHome"));
        homeYaw = tag.m_128457_("SWHomeYaw");
    }
}
