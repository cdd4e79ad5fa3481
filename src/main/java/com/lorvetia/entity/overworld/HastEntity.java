package com.lorvetia.entity.overworld;

import com.lorvetia.Config;
import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.horror.HastAudio;
import com.lorvetia.horror.HastDirector;
import com.lorvetia.horror.HastSpots;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.ServerTasks;
import com.lorvetia.network.HastFxPacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/**
 * THE HAST — the overworld stalker that {@link HastDirector} places. One appearance, one
 * target, then gone:
 * WATCH — stands where the director put it (in a cave, behind the player, or far off with its
 * back turned), peeking past cover or crouched. Stared down it leaves, sometimes dropping lore;
 * a stalker creeps closer while unseen, a crosser walks across the distance and stops when stared
 * at. When the player comes close or stares it down, it carries out its {@link Plan}:
 * LEAVE vanishes, SCARE vanishes and returns right at the player for the strike, CHASE runs.
 * SCARE — the strike itself (spawnScare): a tell, then the HastFxPacket STRIKE.
 * CHASE — a short run at the player for chaseSeconds; in the caves it claws.
 * FOLLOW — the burrow: crouched, it digs and crawls after the player through the rock.
 * It never dies of player blows: worn down, it goes and stays away for a while.
 */
public class HastEntity extends HorrorCreature {

    /** Where and how it appears. SCARE and BURROW are the strike and the dug-tunnel follow. */
    public enum Kind { CAVE, BEHIND, DISTANT, SCARE, BURROW }

    /** What an appearance commits to once the player comes close or stares it down. */
    public enum Plan { LEAVE, SCARE, CHASE }

    private enum Phase { WATCH, SCARE, CHASE, FOLLOW }

    /** Sub-states sent to the animation layer. 6 is the strike pose the overlay's dummy shows. */
    public static final int SUB_STAND = 0, SUB_LEAN = HastSpots.LEAN, SUB_STALK = 2, SUB_CROSS = 3,
            SUB_RUN = 4, SUB_FOLLOW = 5, SUB_SCARE = 6;

    /** Scare styles as HastDirector.pickScareStyle numbers them; RUSH and LOW_RUSH need a run. */
    public static final int STYLE_STING = 0, STYLE_BELOW = 1, STYLE_RUSH = 2, STYLE_TENSION = 3,
            STYLE_LOW_RUSH = 4;

    /** Crouched: the low hitbox, on both sides. */
    private static final EntityDataAccessor<Boolean> CROUCHED =
            SynchedEntityData.m_135353_(HastEntity.class, EntityDataSerializers.f_135035_);

    /** Ticks of being stared at (decaying) that stare it down. */
    private static final int STARE_DOWN = 60;
    /** In view this long, a distant Hast turns round to face the player. */
    private static final int TURN_AFTER = 30;
    /** Behind the player: gone after this many ticks in view. */
    private static final int BEHIND_SEEN = 4;
    /** Seen once, then out of view this long: it is no longer there. */
    private static final int LOST_AFTER = 60;
    /** The player this close sets the plan off. */
    private static final double CLOSE = 7.0;
    /** Ticks between two stalking steps. */
    private static final int STEP_EVERY = 30;
    private static final double STALK_SPEED = 0.9;
    /** Crossing speed in blocks per tick, and its length in blocks. */
    private static final double CROSS_SPEED = 0.09;
    private static final int CROSS_MIN = 14, CROSS_SPREAD = 10;
    private static final double CHASE_SPEED = 1.6;
    /** A chase or follow is given up beyond this distance. */
    private static final double GIVE_UP = 48.0;
    /** Claw reach. */
    private static final double REACH = 2.0;
    /** Strike timings: the sting and the rise from below land this many ticks after the tell. */
    private static final int STING_TICKS = 10, BELOW_TICKS = 16, TENSION_TICKS = 50;
    /** Rush speed in blocks per tick; a rush that hasn't arrived by RUSH_MAX strikes anyway. */
    private static final double RUSH_SPEED = 0.45;
    private static final int RUSH_MAX = 60;
    /** A rush needs at least this many blocks of straight run. */
    private static final double RUSH_MIN = 5.0;
    /** After the strike it stays this long, covered by the overlay, then goes. */
    private static final int STRIKE_LINGER = 20;
    /** Burrow: crawl speed in blocks per tick, ticks spent clawing one block, ticks between plans. */
    private static final double CRAWL_SPEED = 0.14;
    private static final int CLAW_TICKS = 8, REPLAN_EVERY = 20;

    private Kind kind = Kind.DISTANT;
    private Plan plan = Plan.LEAVE;
    private Phase phase = Phase.WATCH;
    @Nullable private Vec3 anchor;
    private boolean peek;
    private boolean stalker;
    private boolean crosser;
    private boolean backTurned;
    private boolean spotted;
    private boolean fromBehind;
    private boolean weakened;
    private int maxAge = 1200;
    private int stareTicks;
    private int seenTicks;
    private int unseenTicks;
    private int stepCooldown;
    /** Crossing ticks left; -1 until the crossing line is picked. */
    private int crossLeft = -1;
    @Nullable private Vec3 crossDir;
    private int chaseTicks;
    private int style;
    private int scareT;
    private int waitTicks;
    private int digTicks;
    private int replanCooldown;
    private int noRoute;
    @Nullable private HastRoute route;
    @Nullable private BlockPos routeGoal;
    private int routeStep;
    /** Countdown to removal; negative when inactive. */
    private int vanishTimer = -1;

    public HastEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_274367_(1.0f); // step height
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override public String creatureId() { return "hast"; }

    /** Every action the Hast sends; the overlay's dummy plays "pounce" for a strike from below. */
    @Override protected List<String> extraActions() {
        return List.of("pounce", "shriek", "claw");
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(CROUCHED, false);
    }

    public Kind kind() { return kind; }

    public boolean crouched() { return this.f_19804_.m_135370_(CROUCHED); }

    private void setCrouched(boolean c) {
        if (crouched() != c) this.f_19804_.m_135381_(CROUCHED, c);
    }

    /** Crouched, it fits the one-high cells of its routes. */
    @Override
    public EntityDimensions m_6972_(net.minecraft.world.entity.Pose pose) {
        return crouched() ? HastSpots.CROUCH_BOX : super.m_6972_(pose);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // the hitbox follows the crouch on both sides
        if (key == CROUCHED) this.m_6210_();
    }

    @Override protected boolean wantsCrawl() { return crouched(); }

    @Override
    protected String animPoseName() {
        int s = sub();
        return s == SUB_LEAN ? "lean" : s == SUB_SCARE ? "scare" : super.animPoseName();
    }

    // ---- setup (HastDirector) ------------------------------------------------

    /** An appearance: target, kind, plan, crouch and the optional anchor of its spot. */
    public void setup(ServerPlayer sp, Kind kind, Plan plan, boolean crouch, @Nullable Vec3 anchor,
                      RandomSource r) {
        setTarget(sp);
        this.kind = kind;
        this.plan = plan;
        this.anchor = anchor;
        this.phase = Phase.WATCH;
        setCrouched(crouch);
        setSub(SUB_STAND);
        // Behind the player it only waits 10-19 s to be noticed; elsewhere it stays 45-89 s.
        this.maxAge = kind == Kind.BEHIND ? 200 + r.m_188503_(200) : 900 + r.m_188503_(900);
        // Far off, it first stands with its back turned.
        this.backTurned = kind == Kind.DISTANT;
        if (backTurned) {
            float yaw = m_146908_() + 180.0f;
            m_146922_(yaw);
            f_20883_ = yaw;
            f_20885_ = yaw;
        }
    }

    /** Only his head shows, leaning out past cover. */
    public void setPeek() {
        this.peek = true;
        setSub(SUB_LEAN);
    }

    /** Creeps closer while the player isn't looking. */
    public void makeStalker() {
        this.stalker = true;
        this.backTurned = false;
        // A stalker gets 2-3 minutes.
        this.maxAge = 2400 + f_19796_.m_188503_(1200);
    }

    /** Walks across the distance, sideways to the player, and stops when stared at. */
    public void makeCrosser() {
        this.crosser = true;
        this.backTurned = false;
        this.crossLeft = -1;
    }

    /** The strike, spawned close to the player by HastDirector.spawnScare. */
    public void setupScare(ServerPlayer sp, boolean fromBehind) {
        setTarget(sp);
        this.kind = Kind.SCARE;
        this.plan = Plan.SCARE;
        this.phase = Phase.SCARE;
        this.fromBehind = fromBehind;
        this.scareT = 0;
        // A rush needs a straight walkable run to the player; a spot close by or behind leaves no
        // room for one.
        boolean cramped = fromBehind || m_20270_(sp) < RUSH_MIN
                || !HastSpots.straightRun(m_9236_(), m_20182_(), sp.m_20182_(), false);
        this.style = HastDirector.pickScareStyle(sp, f_19796_, cramped);
        setCrouched(style == STYLE_BELOW || style == STYLE_LOW_RUSH);
        setSub(style == STYLE_RUSH || style == STYLE_LOW_RUSH ? SUB_RUN : SUB_STAND);
        setPoseState(Pose.AGITATED);
    }

    /** The burrow: crouched in the rock behind the player, it digs and crawls after them. */
    public void setupFollow(ServerPlayer sp, RandomSource r) {
        setTarget(sp);
        this.kind = Kind.BURROW;
        this.plan = Plan.CHASE;
        this.phase = Phase.FOLLOW;
        setCrouched(true);
        setSub(SUB_FOLLOW);
        // It moves cell by cell along its route and never falls on its own.
        m_20242_(true);
        this.chaseTicks = HastDirector.chaseSeconds() * 20;
        // Still in the rock for 10-29 ticks before it starts to come.
        this.waitTicks = 10 + r.m_188503_(20);
    }

    // ---- route cells (HastRoute) ----------------------------------------------

    /** Whether the cell stops the Hast: anything with a collision shape. */
    public static boolean blocks(ServerLevel sl, BlockPos pos) {
        return !sl.m_8055_(pos).m_60812_(sl, pos).m_83281_();
    }

    /** Whether the Hast can claw through the block: the rock, earth and ore a tunnel is dug in,
     *  never anything unbreakable. */
    public static boolean clawable(ServerLevel sl, BlockPos pos) {
        BlockState s = sl.m_8055_(pos);
        if (s.m_60800_(sl, pos) < 0) return false;
        return s.m_204336_(BlockTags.f_13061_) || s.m_204336_(BlockTags.f_144274_)
                || s.m_204336_(Tags.Blocks.ORES)
                || s.m_60713_(Blocks.f_49994_) || s.m_60713_(Blocks.f_50129_)
                || s.m_60713_(Blocks.f_152497_) || s.m_60713_(Blocks.f_49992_);
    }

    // ---- sight: a peek shows only the leaning head ------------------------------

    private boolean peeking() { return sub() == SUB_LEAN; }

    /** Where the leaning head is, seen from {@code p}: out past the cover, toward the player. */
    private Vec3 peekHead(Player p) {
        boolean low = crouched();
        Vec3 at = m_20182_();
        Vec3 head = at.m_82520_(0, low ? HastSpots.PEEK_HEAD_LOW : HastSpots.PEEK_HEAD, 0);
        Vec3 to = new Vec3(p.m_20185_() - at.f_82479_, 0, p.m_20189_() - at.f_82481_);
        if (to.m_82556_() < 1e-6) return head;
        to = to.m_82541_();
        // Leans to the same side as HastSpots.cave tested.
        Vec3 right = new Vec3(-to.f_82481_, 0, to.f_82479_);
        return head.m_82549_(right.m_82490_(low ? HastSpots.PEEK_SIDE_LOW : HastSpots.PEEK_SIDE))
                .m_82549_(to.m_82490_(low ? HastSpots.PEEK_FWD_LOW : HastSpots.PEEK_FWD));
    }

    @Override
    public double lookDot(Player p) {
        if (!peeking()) return super.lookDot(p);
        Vec3 view = p.m_20252_(1.0F).m_82541_();
        return view.m_82526_(peekHead(p).m_82546_(p.m_146892_()).m_82541_());
    }

    @Override
    public boolean canSee(Player p) {
        if (!peeking()) return super.canSee(p);
        return m_9236_().m_45547_(new ClipContext(p.m_146892_(), peekHead(p), ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, p)).m_6662_() == HitResult.Type.MISS;
    }

    // ---- AI ---------------------------------------------------------------------

    @Override
    protected void tickCreature() {
        if (vanishTimer >= 0) {
            if (--vanishTimer <= 0) m_146870_();
            return;
        }
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        ServerPlayer p = target();
        // Gone with its player: dead, in another level, or far off.
        if (p == null || p.m_9236_() != sl || m_20270_(p) > 96.0F) {
            m_146870_();
            return;
        }
        double dist = m_20270_(p);
        switch (phase) {
            case SCARE -> tickScare(p, dist);
            case CHASE -> tickChase(p, dist);
            case FOLLOW -> tickFollow(sl, p, dist);
            default -> tickWatch(p, dist);
        }
    }

    private void tickWatch(ServerPlayer p, double dist) {
        boolean inView = isInView(p);
        boolean stared = isStaredAt(p);
        // Staring builds by 1 a tick and fades by 2, so glances don't add up.
        stareTicks = stared ? stareTicks + 1 : Math.max(0, stareTicks - 2);
        if (inView) {
            seenTicks++;
            unseenTicks = 0;
        } else {
            unseenTicks++;
        }

        // Behind the player: gone the moment it is noticed, or if the player backs into it.
        if (kind == Kind.BEHIND) {
            stopMoving();
            faceEntity(p);
            if (seenTicks >= BEHIND_SEEN || dist < 2.0) vanish(true);
            else if (age > maxAge) m_146870_();
            return;
        }
        // The first sighting gets the sting.
        if (inView && !spotted) {
            spotted = true;
            HastAudio.play(p, ModSounds.HAST_STING.get(), p.m_146892_(), 0.7f, 1.0f, "sting", 600);
        }
        if (stareTicks >= STARE_DOWN) { trigger(p, true); return; }
        if (dist < CLOSE) { trigger(p, false); return; }

        boolean crossing = crosser && crossLeft != 0;
        // Seen once, then lost from view: when the player looks back, it is no longer there.
        if (spotted && !stalker && !crossing && unseenTicks > LOST_AFTER) { m_146870_(); return; }
        if (age > maxAge && !inView) { m_146870_(); return; }

        if (crossing) { tickCross(p, stared, inView); return; }
        if (stalker && !inView) { creep(p); return; }

        stopMoving();
        holdAnchor();
        setSub(peek ? SUB_LEAN : SUB_STAND);
        setPoseState(stared ? Pose.OBSERVE : Pose.NORMAL);
        // The distant Hast turns round only after it has been watched a while.
        if (backTurned && seenTicks > TURN_AFTER) backTurned = false;
        if (!backTurned) faceEntity(p);
    }

    /** The player came close or stared it down: the appearance does what it committed to.
     *  A chase begins only within GIVE_UP; beyond it, it does what the other plans do. */
    private void trigger(ServerPlayer p, boolean staredDown) {
        switch (plan == Plan.CHASE && m_20270_(p) > GIVE_UP ? Plan.LEAVE : plan) {
            case SCARE -> beginScare(p);
            case CHASE -> beginChase(p);
            default -> {
                if (staredDown) HastDirector.onStaredDown(p, this);
                vanish(true);
            }
        }
    }

    /** An anchored Hast is held to its point while it stands. */
    private void holdAnchor() {
        if (anchor == null) return;
        double dx = anchor.f_82479_ - m_20185_(), dz = anchor.f_82481_ - m_20189_();
        if (dx * dx + dz * dz > 0.25) {
            m_6034_(anchor.f_82479_, m_20186_(), anchor.f_82481_);
            m_20256_(Vec3.f_82478_);
        }
    }

    /** Stalker: a step closer while unseen, preferring ground hidden from the player's eye. */
    private void creep(ServerPlayer p) {
        peek = false;
        setSub(SUB_STALK);
        setPoseState(Pose.NORMAL);
        if (--stepCooldown > 0 && !m_21573_().m_26571_()) return;
        stepCooldown = STEP_EVERY;
        // Steps of 3 to 5 blocks.
        Vec3 next = HastSpots.coverStep(this, p, 3 + f_19796_.m_188503_(3), f_19796_);
        // No step gets closer: from here on it only watches.
        if (next == null) {
            stalker = false;
            stopMoving();
            return;
        }
        m_21573_().m_26519_(next.f_82479_, next.f_82480_, next.f_82481_, STALK_SPEED);
    }

    /** Crosser: walks sideways to the player along a walkable straight line; stared at, it stops
     *  for good. */
    private void tickCross(ServerPlayer p, boolean stared, boolean inView) {
        if (crossLeft < 0) pickCross(p);
        if (stared) crossLeft = 0;
        if (crossLeft > 0 && crossDir != null) {
            setSub(SUB_CROSS);
            setPoseState(Pose.NORMAL);
            manualMove(crossDir, CROSS_SPEED, null);
            // Once across and out of view, it is gone.
            if (--crossLeft == 0 && !inView) m_146870_();
            return;
        }
        stopMoving();
        setSub(SUB_STAND);
        faceEntity(p);
    }

    private void pickCross(ServerPlayer p) {
        crossLeft = 0;
        Vec3 to = new Vec3(p.m_20185_() - m_20185_(), 0, p.m_20189_() - m_20189_());
        if (to.m_82556_() < 1e-6) return;
        to = to.m_82541_();
        Vec3 side = new Vec3(-to.f_82481_, 0, to.f_82479_);
        if (f_19796_.m_188499_()) side = side.m_82490_(-1.0);
        int len = CROSS_MIN + f_19796_.m_188503_(CROSS_SPREAD);
        // Tries one side, then the other; with neither walkable it only watches.
        for (int i = 0; i < 2; i++, side = side.m_82490_(-1.0)) {
            if (HastSpots.straightRun(m_9236_(), m_20182_(), m_20182_().m_82549_(side.m_82490_(len)), crouched())) {
                crossDir = side;
                crossLeft = (int) Math.ceil(len / CROSS_SPEED);
                return;
            }
        }
    }

    // ---- scare: the appearance goes, and comes back at the player ------------------

    /** Vanishes, then 30-69 ticks later HastDirector.spawnScare brings it back right at the
     *  player, in front or (35%) behind. */
    private void beginScare(ServerPlayer p) {
        ServerLevel sl = (ServerLevel) m_9236_();
        boolean behind = f_19796_.m_188501_() < 0.35f;
        int delay = 30 + f_19796_.m_188503_(40);
        vanish(true);
        ServerTasks.schedule(p.f_8924_, delay, () -> {
            // The player may have died, left, gone to sleep or met another Hast meanwhile.
            if (!p.m_6084_() || p.m_9236_() != sl || p.m_5803_() || HastDirector.active(p) != null) return;
            HastDirector.spawnScare(sl, p, behind);
        });
    }

    private void tickScare(ServerPlayer p, double dist) {
        if (dist > 24.0) { m_146870_(); return; }
        scareT++;
        boolean low = style == STYLE_BELOW || style == STYLE_LOW_RUSH;
        int entry = fromBehind ? HastFxPacket.OVER_SHOULDER : low ? HastFxPacket.FROM_BELOW : HastFxPacket.HEAD_ON;
        if (style == STYLE_RUSH || style == STYLE_LOW_RUSH) {
            if (scareT == 1) {
                if (style == STYLE_RUSH) {
                    action("shriek");
                    HastAudio.play(p, ModSounds.HAST_SHRIEK.get(), m_20182_().m_82520_(0, m_20206_() * 0.8, 0),
                            1.0f, 0.95f + f_19796_.m_188501_() * 0.1f, "shriek", 200);
                } else {
                    HastAudio.play(p, ModSounds.HAST_CRAWL.get(), m_20182_(), 0.9f, 1.1f, "crawl", 0);
                }
                // The red vignette builds over the time the run should take.
                ModNetwork.send(p, new HastFxPacket(HastFxPacket.RUSH, m_19879_(), (int) (dist / rushSpeed())));
            }
            if (dist < REACH || scareT > RUSH_MAX) { strikeScare(p, entry); return; }
            manualMove(p.m_20182_().m_82546_(m_20182_()), rushSpeed(), p);
            return;
        }
        stopMoving();
        faceEntity(p);
        int at = style == STYLE_TENSION ? TENSION_TICKS : style == STYLE_BELOW ? BELOW_TICKS : STING_TICKS;
        if (scareT == 1) {
            switch (style) {
                case STYLE_TENSION -> ModNetwork.send(p, new HastFxPacket(HastFxPacket.TENSION, m_19879_(), TENSION_TICKS));
                case STYLE_BELOW -> HastAudio.play(p, ModSounds.HAST_CRAWL.get(), m_20182_(), 0.8f, 0.9f, "crawl", 0);
                default -> HastAudio.play(p, ModSounds.HAST_STING.get(), p.m_146892_(), 0.8f, 1.0f, "sting", 0);
            }
        }
        // Just before the strike it is suddenly right there.
        if (scareT == at - 2) closeIn(p);
        if (scareT >= at) strikeScare(p, entry);
    }

    /** Crouched, the rush is a low scuttle. */
    private double rushSpeed() { return crouched() ? RUSH_SPEED * 0.8 : RUSH_SPEED; }

    /** From further than 3 blocks, it moves to the close spot in front of (or behind) the player. */
    private void closeIn(ServerPlayer p) {
        if (m_20270_(p) <= 3.0F) return;
        HastSpots.Spot s = fromBehind ? HastSpots.scareBehind(p) : HastSpots.scareFront(p);
        if (s == null) return;
        m_7678_(s.pos().f_82479_, s.pos().f_82480_, s.pos().f_82481_, s.yaw(), 0);
        f_20883_ = s.yaw();
        f_20885_ = s.yaw();
    }

    /** The strike: the overlay's face for the entry, the scare clocks stamped, then it goes. */
    private void strikeScare(ServerPlayer p, int entry) {
        stopMoving();
        faceEntity(p);
        setSub(SUB_SCARE);
        action(entry == HastFxPacket.FROM_BELOW ? "pounce" : "jumpscare");
        ModNetwork.send(p, new HastFxPacket(HastFxPacket.STRIKE, m_19879_(), entry));
        HastDirector.onScare(p);
        vanishTimer = STRIKE_LINGER;
    }

    // ---- chase ------------------------------------------------------------------

    private void beginChase(ServerPlayer p) {
        phase = Phase.CHASE;
        peek = false;
        chaseTicks = HastDirector.chaseSeconds() * 20;
        HastDirector.onChase(p);
        setSub(SUB_RUN);
        setPoseState(Pose.AGITATED);
        action("shriek");
        HastAudio.play(p, ModSounds.HAST_SHRIEK.get(), m_20182_().m_82520_(0, m_20206_() * 0.8, 0),
                1.0f, 0.9f + f_19796_.m_188501_() * 0.15f, "shriek", 200);
        ModNetwork.send(p, new HastFxPacket(HastFxPacket.RUSH, m_19879_(), chaseTicks));
    }

    /** Runs at the player until chaseSeconds run out; catching them ends it. */
    private void tickChase(ServerPlayer p, double dist) {
        if (--chaseTicks <= 0 || dist > GIVE_UP) { vanish(true); return; }
        if (dist < REACH) { caught(p); return; }
        m_21573_().m_5624_(p, CHASE_SPEED);
        if (f_19797_ % 7 == 0)
            HorrorSounds.playAt(p, ModSounds.HAST_STEP.get(), m_20182_(), 0.8f, 0.85f + f_19796_.m_188501_() * 0.2f);
    }

    /** Caught: in the caves it claws before it goes; on the surface it is gone at arm's length. */
    private void caught(ServerPlayer p) {
        if (kind == Kind.CAVE || kind == Kind.BURROW) {
            claw(p);
            vanishTimer = 12;
        } else {
            vanish(true);
        }
    }

    private void claw(ServerPlayer p) {
        stopMoving();
        faceEntity(p);
        action("attack");
        HastAudio.play(p, ModSounds.HAST_CLAW.get(), p.m_20182_().m_82520_(0, 1.0, 0), 1.0f,
                0.9f + f_19796_.m_188501_() * 0.2f, "hit", 0);
        float dmg = Config.HAST_ATTACK_DAMAGE.get().floatValue();
        // Unless it may kill, it always leaves half a heart (health plus absorption at 1).
        if (!Config.HAST_ATTACK_LETHAL.get()) dmg = Math.min(dmg, p.m_21223_() + p.m_6103_() - 1.0f);
        if (dmg > 0) p.m_6469_(m_269291_().m_269333_(this), dmg);
    }

    // ---- burrow: digging or crawling toward the player -----------------------------

    private void tickFollow(ServerLevel sl, ServerPlayer p, double dist) {
        if (--chaseTicks <= 0 || dist > GIVE_UP) { vanish(true); return; }
        stareTicks = isStaredAt(p) ? stareTicks + 1 : Math.max(0, stareTicks - 2);
        if (stareTicks >= STARE_DOWN) {
            HastDirector.onStaredDown(p, this);
            vanish(true);
            return;
        }
        if (dist < REACH) { caught(p); return; }
        // Still in the rock at first, and whenever it is watched.
        if (waitTicks > 0 || isInView(p)) {
            if (waitTicks > 0) waitTicks--;
            faceEntity(p);
            return;
        }
        if (digTicks > 0) { digTicks--; return; }
        crawlOn(sl, p);
    }

    /** One tick along the route: claw the next blocking cell, or crawl toward the next node.
     *  The route is planned again when the player has moved off its goal. */
    private void crawlOn(ServerLevel sl, ServerPlayer p) {
        BlockPos goal = p.m_20183_();
        if (route == null || routeStep >= route.nodes.length || routeGoal == null || routeGoal.m_123331_(goal) > 4) {
            if (--replanCooldown > 0) return;
            replanCooldown = REPLAN_EVERY;
            BlockPos from = m_20183_();
            route = HastRoute.find(sl, from, goal, true, Math.min(from.m_123342_(), goal.m_123342_()) - 1);
            routeGoal = goal;
            routeStep = 1;
            if (route == null) {
                // No way through the rock, three plans in a row: it gives up.
                if (++noRoute > 3) vanish(false);
                return;
            }
            noRoute = 0;
        }
        if (routeStep >= route.nodes.length) return;
        for (BlockPos c : route.cells(routeStep)) {
            if (!blocks(sl, c)) continue;
            // The rock changed since the plan: plan again.
            if (!clawable(sl, c)) { route = null; return; }
            sl.m_46961_(c, false);
            action("claw");
            HastAudio.play(p, ModSounds.HAST_CLAW.get(), Vec3.m_82512_(c), 0.8f,
                    0.85f + f_19796_.m_188501_() * 0.2f, "claw", 0);
            digTicks = CLAW_TICKS;
            return;
        }
        BlockPos n = route.nodes[routeStep];
        Vec3 to = new Vec3(n.m_123341_() + 0.5, n.m_123342_(), n.m_123343_() + 0.5);
        Vec3 d = to.m_82546_(m_20182_());
        double len = d.m_82553_();
        if (len <= CRAWL_SPEED) {
            m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
            routeStep++;
        } else {
            Vec3 s = d.m_82490_(CRAWL_SPEED / len);
            m_6034_(m_20185_() + s.f_82479_, m_20186_() + s.f_82480_, m_20189_() + s.f_82481_);
        }
        m_20256_(Vec3.f_82478_);
        faceTowards(to.f_82479_, to.f_82481_);
        if (f_19797_ % 12 == 0)
            HastAudio.play(p, ModSounds.HAST_CRAWL.get(), m_20182_(), 0.6f, 0.9f + f_19796_.m_188501_() * 0.2f, "crawl", 0);
    }

    // ---- leaving ----------------------------------------------------------------

    /** Gone at once; loud with the vanish sound and a puff of smoke. */
    private void vanish(boolean loud) {
        ServerPlayer p = target();
        if (loud && p != null)
            HastAudio.play(p, ModSounds.HAST_VANISH.get(), m_20182_().m_82520_(0, m_20206_() * 0.6, 0), 0.8f,
                    0.9f + f_19796_.m_188501_() * 0.2f, "vanish", 0);
        if (loud && m_9236_() instanceof ServerLevel sl)
            sl.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + m_20206_() * 0.5, m_20189_(), 14, 0.2, 0.6, 0.2, 0.01);
        m_146870_();
    }

    /** Player blows wear it down. It never dies of them: at the last point of health it goes,
     *  and stays away for the recovery window. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        if (hurt || m_9236_().f_46443_ || weakened || !(source.m_7639_() instanceof ServerPlayer p)) return hurt;
        float room = Math.max(0.0f, m_21223_() - 1.0f);
        boolean finishing = amount >= room;
        boolean took = amount > 0 && realHurt(source, finishing ? room : amount);
        if (finishing) {
            weakened = true;
            ServerPlayer t = target();
            HastDirector.onWeakened(t != null ? t : p);
            vanish(true);
        }
        return took || finishing;
    }
}
