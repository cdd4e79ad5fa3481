package com.lorvetia.entity.labyrinth;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.entity.nav.PathFollower;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Jailer: a heavy brute who patrols the labyrinth dragging a chain. When the player
 * stands in sight on his line he winds up and CHARGES; ramming a wall leaves him STUNNED.
 * He can also slam iron gates around the player's cell and smash barriers in his way.
 */
public class JailerEntity extends HorrorCreature {

    /**
     * Flow: PATROL to WINDUP to CHARGE, then COOLDOWN, STUNNED or BREACH. STUNNED and BREACH both
     * end in COOLDOWN, which returns to PATROL. Only PATROL enters WINDUP.
     */
    private enum State {
        /** Wandering his beat, chain dragging. */
        PATROL,
        /** Wound up, facing her, before the charge. */
        WINDUP,
        /** Head-down run along her line. */
        CHARGE,
        /** After a crash: frozen, head tilted. */
        STUNNED,
        /** Following her slowly after a charge; then rejoins the beat. */
        COOLDOWN,
        /** Walking up to a barrier and smashing it. */
        BREACH
    }

    private final PathFollower nav = new PathFollower(2);

    // --- Persecution tuning ---
    /** Patrol pace. */
    private static final double PATROL_BPS = 3.4;
    /** Pace when walking to an alarm or a barrier. */
    private static final double ALARM_BPS = 4.3;
    /** Pace while following her during cooldown. */
    private static final double CHASE_BPS = 3.0;

    /** Range at which he notices her and winds up a charge. */
    private static final double NOTICE_RADIUS = 30;
    /** The charge: how far his weight carries him per tick along her line. */
    private static final double CHARGE_SPEED = 0.55;
    /** Melee range outside a charge. */
    private static final double STRIKE_RANGE = 2.6;
    /**
     * Used outside a charge only. A charge hit deals 11.
     */
    private static final double STRIKE_DAMAGE = 8.0;

    /** How long a crash leaves him stunned. */
    private static final int STUN_TIME = 60;
    /** How long he winds up before the rush. */
    private static final int WINDUP_TIME = 24;
    /** How long he follows her after a run before patrolling again. */
    private static final int COOLDOWN_TIME = 100;

    /** An alarm counts as reached within this distance. */
    private static final double ALARM_MIN_APPROACH = 3.0;
    private static final int ALARM_TIMEOUT = 400;
    /** Current patrol leg, picked among cells near the player. */
    @Nullable
    private Vec3 patrolDest;
    /** Maximum path distance, in cells, of a patrol leg from the player. */
    private static final int LEG_RADIUS = 5;

    private State state = State.PATROL;
    private int stateTimer;
    private int maxAge = 20 * 240;
    /**
     * A value of -1 means not vanishing; 0 or more counts down to removal.
     */
    private int vanishTimer = -1;

    // --- Footprints ---
    private int nextStep;
    /**
     * The first chain rattle comes after 40 patrol or cooldown ticks, then every 50 to 109.
     */
    private int nextChain = 40;

    // --- Charge math ---
    private net.minecraft.world.phys.Vec3 chargeDir = net.minecraft.world.phys.Vec3.f_82478_;

    // --- Investigation ---
    /** Where the last alarm rang; walked to during patrol. */
    @Nullable
    private net.minecraft.world.phys.Vec3 alarm;

    /** Positions of the iron bars he slammed across the player's cell. */
    private final java.util.List<net.minecraft.core.BlockPos> gates = new java.util.ArrayList<>();
    /** Ticks until he may slam the gates again. */
    private int gateCd = 20 * 20;
    /**
     * Ticks since the last successful slam.
     */
    private int gateAge;
    /** Breach swing tick on which the barrier is smashed. */
    private static final int BREACH_IMPACT = 13;
    /** Breach swing tick on which the breach ends. */
    private static final int BREACH_END = 26;
    /** Most barriers he breaks in one life. */
    static final int MAX_BREACHES = 5;
    /** Pause between breaches. */
    private static final int BREACH_PAUSE = 160;
    /**
     * Null outside BREACH.
     */
    private com.lorvetia.world.labyrinth.JailerBarriers.Plan breach;
    /**
     * False while walking to the approach point; true once the swing has begun.
     */
    private boolean breachSwing;
    private int breachTimer;
    /** The first breach waits this many ticks; later ones wait BREACH_PAUSE. */
    private int breachCd = 80;
    /**
     * Consecutive approach ticks with no path.
     */
    private int breachNavFail;
    private int breaches;
    /** Whether the last approach nav tick found a path (debug only). */
    private boolean breachNavOk;
    /** Last barrier smashed. */
    @Nullable
    private com.lorvetia.world.labyrinth.JailerBarriers.Plan lastBreach;
    /** Last DOOR_WALL barrier smashed. */
    @Nullable
    private com.lorvetia.world.labyrinth.JailerBarriers.Plan lastWallBreach;
    /**
     * These are keys of smashed barriers so scans skip them. EVENT barriers are never added here.
     */
    private final java.util.Set<Long> breached = new java.util.HashSet<>();

    /** Goals closer than this are walked to directly; farther ones route through the maze. */
    private static final double WAYPOINT_FROM = 22;
    /** How many cells ahead along the route he aims. */
    private static final double WAYPOINT_AHEAD = 4;

    /** The maze of the labyrinth theme of this level, or null outside one. */
    private com.lorvetia.world.labyrinth.MazeLayout maze(ServerLevel sl) {
        com.lorvetia.world.labyrinth.Theme t = com.lorvetia.world.labyrinth.Theme.of(sl);
        return t == null ? null : com.lorvetia.world.labyrinth.LabyrinthChunkGenerator.layout(sl, t);
    }

    /**
     * Shuts iron gates across the open doorways of the player's cell, leaving the direction
     * with the longest straight run open, then roars and rattles the chain. Nothing happens
     * without a maze cell under her.
     */
    private void slamGates(ServerLevel sl, ServerPlayer p) {
        com.lorvetia.world.labyrinth.MazeLayout m = maze(sl);
        if (m == null) return;
        int pc = m.cellAt(p.m_20185_(), p.m_20189_());
        if (pc < 0) return;
        // Keep the direction with the longest straight open run.
        com.lorvetia.world.labyrinth.Theme t = m.theme;
        // bestRun starts at -1, so the first open direction always wins. Ties keep the lower
        // direction index.
        int keep = -1, bestRun = -1;
        for (int d = 0; d < 4; d++) {
            if (!m.isOpen(pc, d)) continue;
            int run = 0;
            // This counts consecutive open steps from her cell in direction d, capped at 12. The
            // cap bounds the walk on long corridors and makes all very long runs tie.
            for (int c = pc; m.isOpen(c, d) && run < 12; run++) {
                c = m.idx(m.cx(c) + com.lorvetia.world.labyrinth.MazeLayout.DX[d],
                        m.cz(c) + com.lorvetia.world.labyrinth.MazeLayout.DZ[d]);
            }
            if (run > bestRun) { bestRun = run; keep = d; }
        }
        // The floor line is fixed at 48 and gates stand at most 4 blocks high. The box and message
        // code below need C and h of at least one, because slice.get(0) is read.
        int P = t.pitch(), W = t.wall, C = t.corridor, O = t.origin(), F = 48;
        int h = Math.min(t.height, 4);
        int closed = 0;
        for (int d = 0; d < 4; d++) {
            if (d == keep || !m.isOpen(pc, d) || m.edge(pc, d) != com.lorvetia.world.labyrinth.MazeLayout.Edge.OPEN) continue;
            // The +Z/+X doorways lie in the wall of the neighbouring cell.
            int cell = d == 1 ? m.idx(m.cx(pc), m.cz(pc) + 1)
                    : d == 2 ? m.idx(m.cx(pc) + 1, m.cz(pc)) : pc;
            boolean north = d == 0 || d == 1;
            int x0 = O + m.cx(cell) * P, z0 = O + m.cz(cell) * P;
            // One gate = the column of blocks across the doorway, above the floor line.
            java.util.List<net.minecraft.core.BlockPos> slice = new java.util.ArrayList<>();
            for (int k = 0; k < C; k++) {
                for (int y = F + 1; y <= F + h; y++) {
                    // As an example, take O=0, P=8, W=3, C=5, cell (2,1) and d=0. That gives x0=16
                    // and z0=8, so the gate fills x 19..23 at z 9, y 49..52 when h is 4: twenty
                    // blocks.
                    slice.add(north ? new net.minecraft.core.BlockPos(x0 + W + k, y, z0 + W / 2)
                            : new net.minecraft.core.BlockPos(x0 + W / 2, y, z0 + W + k));
                }
            }
            // A gate only closes on empty air with no living entity in the doorway.
            net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(slice.get(0))
                    .m_82367_(new net.minecraft.world.phys.AABB(slice.get(slice.size() - 1)));
            if (!sl.m_6249_((net.minecraft.world.entity.Entity) null, box.m_82400_(0.2),
                    e -> e instanceof net.minecraft.world.entity.LivingEntity).isEmpty()) continue;
            // Every block of the doorway must be empty air. Otherwise the whole gate is skipped,
            // never half built.
            boolean ok = true;
            for (net.minecraft.core.BlockPos bp : slice) {
                if (!sl.m_8055_(bp).m_60795_()) ok = false;
            }
            if (!ok) continue;
            for (net.minecraft.core.BlockPos bp : slice) {
                sl.m_7731_(bp, net.minecraft.world.level.block.Blocks.f_50183_.m_49966_(), 3);
                gates.add(bp.m_7949_());
            }
            sl.m_5594_(null, slice.get(0), net.minecraft.sounds.SoundEvents.f_12055_,
                    net.minecraft.sounds.SoundSource.BLOCKS, 2.0F, 0.5F);
            sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_,
                    slice.get(0).m_123341_() + 0.5, F + 2, slice.get(0).m_123343_() + 0.5, 10, 0.6, 0.6, 0.6, 0.02);
            closed++;
        }
        if (closed > 0) {
            gateAge = 0;
            action("roar");
            sl.m_5594_(null, this.m_20183_(),
                    com.lorvetia.registry.ModSounds.JAILER_CHAIN.get(),
                    net.minecraft.sounds.SoundSource.HOSTILE, 3.0F, 0.6F);
            com.lorvetia.network.ModNetwork.send(p,
                    new com.lorvetia.network.ScreenEffectPacket(com.lorvetia.network.ScreenEffectPacket.SHAKE, 8));
            p.m_5661_(net.minecraft.network.chat.Component
                    .m_237115_("message.lorvetia.jailer_gates")
                    .m_130944_(net.minecraft.ChatFormatting.DARK_RED, net.minecraft.ChatFormatting.ITALIC), true);
        }
    }

    /** Test hook: reopens any gates and slams new ones around the player. */
    public void testGates(ServerPlayer p) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // Old bars are removed first. Otherwise those doorways are not air and the list would
        // grow.
        openGates(sl, false);
        slamGates(sl, p);
    }

    /** Removes the iron bars he placed; pitched higher when a crash breaks them. */
    private void openGates(ServerLevel sl, boolean byImpact) {
        if (gates.isEmpty()) return;
        for (net.minecraft.core.BlockPos bp : gates) {
            // Only blocks that are still iron bars are cleared. Anything put there since the slam
            // is left alone.
            if (sl.m_8055_(bp).m_60713_(net.minecraft.world.level.block.Blocks.f_50183_)) {
                sl.m_7731_(bp, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
            }
        }
        sl.m_5594_(null, gates.get(0), net.minecraft.sounds.SoundEvents.f_12056_,
                net.minecraft.sounds.SoundSource.BLOCKS, 2.0F, byImpact ? 0.7F : 0.5F);
        // The list is cleared after the sound, which reads gates.get(0). The isEmpty return above
        // guards that read.
        gates.clear();
    }

    @Override
    public void m_142687_(net.minecraft.world.entity.Entity.RemovalReason reason) {
        // The gates go with him when he is killed or discarded; unloads and dimension
        // changes keep them.
        if (reason.m_146965_() && this.m_9236_() instanceof ServerLevel sl) openGates(sl, false);
        super.m_142687_(reason);
    }

    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        long[] g = new long[gates.size()];
        for (int i = 0; i < g.length; i++) g[i] = gates.get(i).m_121878_();
        // Only the gate positions are written. State, timers and breach memory start from their
        // field defaults after a reload.
        tag.m_128388_("SWGates", g);
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        // The list is cleared first, so loading onto a live entity does not duplicate positions.
        gates.clear();
        for (long l : tag.m_128467_("SWGates")) gates.add(net.minecraft.core.BlockPos.m_122022_(l));
    }

    public JailerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_274367_(1.1F); // steps up blocks up to 1.1 high
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 80.0)
                .m_22268_(Attributes.f_22279_, 0.2)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22281_, 10.0);
    }

    @Override
    public String creatureId() {
        return "jailer";
    }

    @Override
    protected java.util.List<String> extraActions() {
        // Every name passed to action or reactAction here must be listed.
        return java.util.List.of("windup", "stun", "smash", "roar");
    }

    @Override
    protected double runThreshold() {
        return 0.25;
    }

    /** Sets his target and a random lifetime. */
    public void init(ServerPlayer target) {
        this.setTarget(target);
        // This replaces the field default with 3600 ticks plus a random amount drawn with bound
        // 2400.
        this.maxAge = 20 * 180 + this.f_19796_.m_188503_(20 * 120);
    }

    @Override
    protected void tickCreature() {
        // While vanishing nothing else runs; he is removed when the count reaches zero. A value of
        // -1 means not vanishing.
        if (vanishTimer >= 0) {
            if (--vanishTimer <= 0) m_146870_();
            return;
        }

        ServerPlayer p = target();
        // He leaves when the target is gone, when he is over 100 blocks from her, or when past
        // maxAge while she cannot see him. Age alone never removes him in her view.
        if (p == null || this.m_20270_(p) > 100.0f || (age > maxAge && !isInView(p))) {
            this.m_146870_();
            return;
        }

        ServerLevel sl = (ServerLevel) this.m_9236_();
        stateTimer++;

        // Dim the lamps around him as he passes.
        if (age % 12 == 0) {
            com.lorvetia.world.labyrinth.LampControl.darken(sl, this.m_20183_(), 5, 40);
        }
        // Footsteps and chain rattle only while patrolling or cooling down.
        if (state == State.PATROL || state == State.COOLDOWN) {
            if (--nextStep <= 0) {
                nextStep = 24;
                sl.m_5594_(null, this.m_20183_(), com.lorvetia.registry.ModSounds.JAILER_STEP.get(),
                        net.minecraft.sounds.SoundSource.HOSTILE, 2.2f, 0.8f + this.f_19796_.m_188501_() * 0.1f);
            }
            if (--nextChain <= 0) {
                nextChain = 50 + this.f_19796_.m_188503_(60);
                sl.m_5594_(null, this.m_20183_(), com.lorvetia.registry.ModSounds.JAILER_CHAIN.get(),
                        net.minecraft.sounds.SoundSource.HOSTILE, 1.8f, 0.8f + this.f_19796_.m_188501_() * 0.2f);
            }
        }
        // Gates open by themselves after a while.
        if (!gates.isEmpty() && ++gateAge > 20 * 45) openGates(sl, false);
        // Now and then, slam gates around her while patrolling nearby.
        if (--gateCd <= 0 && gates.isEmpty()
                && (state == State.PATROL || state == State.COOLDOWN)
                && this.m_20270_(p) < 40) {
            // The cooldown restarts even when no gate could be closed. A failed slam still waits
            // 500 ticks plus a random amount below 400.
            gateCd = 20 * 25 + this.f_19796_.m_188503_(20 * 20);
            slamGates(sl, p);
        }
        if (breachCd > 0) breachCd--;
        // Every ten ticks, look for a barrier worth breaking on the way to her.
        if (breachCd <= 0 && breaches < MAX_BREACHES && age % 10 == 5
                && (state == State.PATROL || state == State.COOLDOWN)
                && this.m_20270_(p) < 48) {
            com.lorvetia.world.labyrinth.JailerBarriers.Plan plan = scanBarriers(sl, p);
            if (plan != null) startBreach(plan, false);
        }

        switch (state) {
            case PATROL -> {
                setPoseState(Pose.NORMAL);
                if (alarm != null) {
                    // A sound brought him: walk it down until he's there, times out or gets stuck.
                    PathFollower.State st =
                            nav.tick(this, sl, waypoint(sl, alarm), ALARM_BPS, 1);
                    // The alarm is dropped when he is within 3 blocks, after 400 ticks, on
                    // arrival, or on NO_PATH once 40 ticks have passed.
                    if (m_20182_().m_82554_(alarm) < ALARM_MIN_APPROACH || stateTimer > ALARM_TIMEOUT
                            || st == PathFollower.State.ARRIVED
                            || (st == PathFollower.State.NO_PATH && stateTimer > 40)) {
                        alarm = null;
                    }
                } else if (patrolDest == null || stateTimer > 20 * 10 || horizontalDistance(patrolDest) < 2.5) {
                    // Pick a new leg among cells a few steps from her, or head roughly toward
                    // her when there is no maze under her.
                    com.lorvetia.world.labyrinth.MazeLayout m = maze(sl);
                    int pc = m == null ? -1 : m.cellAt(p.m_20185_(), p.m_20189_());
                    // Patrol legs go to cells 1 to LEG_RADIUS steps from her cell by maze path.
                    java.util.List<Integer> c = pc < 0 ? java.util.List.of()
                            : m.cellsAtPathDistance(pc, 1, LEG_RADIUS);
                    Vec3 dest;
                    if (!c.isEmpty()) {
                        int pick = c.get(this.f_19796_.m_188503_(c.size()));
                        dest = new Vec3(m.worldX(pick) + 0.5, m_20186_(), m.worldZ(pick) + 0.5);
                    } else {
                        Vec3 toward = p.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(10);
                        // The fallback aims 10 blocks toward her, shifted up to 6 blocks either
                        // way on X and Z.
                        dest = this.m_20182_().m_82549_(toward).m_82520_(this.f_19796_.m_188503_(13) - 6, 0, this.f_19796_.m_188503_(13) - 6);
                    }
                    patrolDest = dest;
                    nav.clear();
                    // Resetting the timer here means that in PATROL it measures the current leg,
                    // not time in the state. The 200-tick leg limit and the NO_PATH grace both
                    // count from this point.
                    stateTimer = 0;
                } else {
                    PathFollower.State st =
                            nav.tick(this, sl, waypoint(sl, patrolDest), PATROL_BPS, 1);
                    // NO_PATH on a leg is tolerated for 30 ticks before a new leg is chosen.
                    if (st == PathFollower.State.ARRIVED
                            || (st == PathFollower.State.NO_PATH && stateTimer > 30)) {
                        patrolDest = null;
                    }
                }
                // The charge check runs every patrol tick, even while walking to an alarm or a
                // leg. The plain strike is tried only when no windup starts.
                if (this.m_20270_(p) < NOTICE_RADIUS && canSee(p) && aligned(p)) {
                    setState(State.WINDUP);
                } else if (this.m_20270_(p) < STRIKE_RANGE && strike(p, (float) STRIKE_DAMAGE, 7, (float) STRIKE_RANGE)) {
                    action("smash");
                    if (doneFighting()) vanishTimer = 30;
                }
            }
            case WINDUP -> {
                stopMoving();
                setPoseState(Pose.AGITATED);
                faceEntity(p);
                // The tick counter is bumped before this switch and setState zeroes it, so the
                // first WINDUP tick sees 1, not 0. The scrape plays once, the roar at 14, and the
                // charge starts at WINDUP_TIME.
                if (stateTimer == 1) {
                    action("windup");
                    sl.m_5594_(null, this.m_20183_(), com.lorvetia.registry.ModSounds.JAILER_SCRAPE.get(),
                            net.minecraft.sounds.SoundSource.HOSTILE, 2.0f, 0.9f);
                }
                if (stateTimer == 14) {
                    sl.m_5594_(null, this.m_20183_(), com.lorvetia.registry.ModSounds.JAILER_ROAR.get(),
                            net.minecraft.sounds.SoundSource.HOSTILE, 3.0f, 0.8f);
                }
                if (stateTimer >= WINDUP_TIME) {
                    // Charge straight at where she stands now.
                    Vec3 d = p.m_20182_().m_82546_(this.m_20182_());
                    chargeDir = new Vec3(d.f_82479_, 0, d.f_82481_).m_82541_();
                    setState(State.CHARGE);
                }
            }
            case CHARGE -> {
                setPoseState(Pose.AGITATED);
                // Re-aim gently toward her mid-run, still mostly a straight line.
                Vec3 want = p.m_20182_().m_82546_(this.m_20182_());
                want = new Vec3(want.f_82479_, 0, want.f_82481_).m_82541_();
                // Each tick the heading moves 4% of the way toward her line and is renormalised.
                // With her at a right angle, (1,0) becomes (0.96,0.04), about 2.4 degrees per
                // tick, so a sidestep late in the run still gets past him.
                chargeDir = chargeDir.m_82549_(want.m_82546_(chargeDir).m_82490_(0.04)).m_82541_();
                this.m_20334_(chargeDir.f_82479_ * CHARGE_SPEED, this.m_20184_().f_82480_, chargeDir.f_82481_ * CHARGE_SPEED);
                faceTowards(this.m_20185_() + chargeDir.f_82479_, this.m_20189_() + chargeDir.f_82481_);
                if (stateTimer % 5 == 0) {
                    sl.m_5594_(null, this.m_20183_(), com.lorvetia.registry.ModSounds.JAILER_STEP.get(),
                            net.minecraft.sounds.SoundSource.HOSTILE, 2.5f, 1.1f);
                }
                // Smash doors and light barriers crossing his line instead of stopping dead.
                breakDoorsAhead(sl);
                if (this.m_20270_(p) < 2.2 && strike(p, 11.0F, com.lorvetia.network.JumpscarePacket.JAILER, 2.2F)) {
                    // A hit throws her clear along his line.
                    action("smash");
                    p.m_147240_(1.8, -chargeDir.f_82479_, -chargeDir.f_82481_);
                    if (doneFighting()) vanishTimer = 30;
                    else setState(State.COOLDOWN);
                } else if (f_19862_ && stateTimer > 3) {
                    // Hit a wall: breach it if he can, otherwise crash.
                    com.lorvetia.world.labyrinth.JailerBarriers.Plan plan =
                            breachCd <= 0 && breaches < MAX_BREACHES ? chargeBarrier(sl) : null;
                    if (plan != null) startBreach(plan, true);
                    else crash(sl, p);
                } else if (stateTimer > 20 * 3 + 10) {
                    setState(State.COOLDOWN);
                }
            }
            case BREACH -> tickBreach(sl, p);
            case STUNNED -> {
                stopMoving();
                setPoseState(Pose.TILT);
                // He stays stunned for 61 ticks.
                if (stateTimer > STUN_TIME) setState(State.COOLDOWN);
            }
            case COOLDOWN -> {
                setPoseState(Pose.NORMAL);
                nav.tick(this, sl, waypoint(sl, p.m_20182_()), CHASE_BPS, 1);
                if (this.m_20270_(p) < STRIKE_RANGE && strike(p, (float) STRIKE_DAMAGE, 7, (float) STRIKE_RANGE)) {
                    action("smash");
                    if (doneFighting()) vanishTimer = 30;
                }
                // He stays in cooldown for 101 ticks before patrolling again.
                if (stateTimer > COOLDOWN_TIME) setState(State.PATROL);
            }
        }
    }

    /** True when she stands roughly on the same X or Z line as him. */
    private boolean aligned(ServerPlayer p) {
        double dx = Math.abs(p.m_20185_() - this.m_20185_());
        double dz = Math.abs(p.m_20189_() - this.m_20189_());
        // Within 1.6 on either axis counts, so dx 0.8 with dz 20 is aligned.
        return dx < 1.6 || dz < 1.6;
    }

    private void crash(ServerLevel sl, ServerPlayer p) {
        action("stun");
        sl.m_5594_(null, this.m_20183_(), com.lorvetia.registry.ModSounds.JAILER_CRASH.get(),
                net.minecraft.sounds.SoundSource.HOSTILE, 3.0f, 0.8f);
        Vec3 front = this.m_20182_().m_82549_(chargeDir.m_82490_(1.2)).m_82520_(0, 1.6, 0);
        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_, front.f_82479_, front.f_82480_, front.f_82481_, 12, 0.4, 0.6, 0.4, 0.1);
        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_, front.f_82479_, front.f_82480_, front.f_82481_, 8, 0.4, 0.6, 0.4, 0.02);
        // The screen effect is sent only when she is within 16 blocks.
        if (this.m_20270_(p) < 16f) {
            com.lorvetia.network.ModNetwork.send(p,
                    new com.lorvetia.network.ScreenEffectPacket(com.lorvetia.network.ScreenEffectPacket.SHAKE, 14));
        }
        // The crash breaks any gates open.
        if (!gates.isEmpty()) {
            openGates(sl, true);
            p.m_5661_(net.minecraft.network.chat.Component
                    .m_237115_("message.lorvetia.jailer_gates_open")
                    .m_130944_(net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.ITALIC), true);
        }
        setState(State.STUNNED);
    }

    // --- Barrier breaking ---

    /** Smashes doors, iron bars and similar light barriers just ahead of the charge. */
    private void breakDoorsAhead(ServerLevel sl) {
        // Three block heights are checked 1.3 blocks ahead of his position. Bars and the second
        // tag are removed outright rather than smashed.
        BlockPos ahead = BlockPos.m_274446_(this.m_20182_().m_82549_(chargeDir.m_82490_(1.3)));
        for (int dy = 0; dy < 3; dy++) {
            BlockPos bp = ahead.m_6630_(dy);
            net.minecraft.world.level.block.state.BlockState s = sl.m_8055_(bp);
            if (s.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock
                    || s.m_204336_(net.minecraft.tags.BlockTags.f_13036_)) {
                com.lorvetia.world.labyrinth.JailerBarriers.smashDoor(sl, bp, s);
            } else if (s.m_60713_(net.minecraft.world.level.block.Blocks.f_50183_)
                    || s.m_204336_(net.minecraft.tags.BlockTags.f_13049_)) {
                sl.m_46961_(bp, false);
            }
        }
    }

    /** Looks for chains ahead first, then a maze wall worth breaking toward her. */
    private com.lorvetia.world.labyrinth.JailerBarriers.Plan scanBarriers(ServerLevel sl, ServerPlayer p) {
        Vec3 mv = this.m_20184_();
        // He scans along his motion when moving, or toward her when nearly still.
        Vec3 heading = mv.m_165925_() > 1e-4 ? new Vec3(mv.f_82479_, 0, mv.f_82481_).m_82541_()
                : new Vec3(p.m_20185_() - this.m_20185_(), 0, p.m_20189_() - this.m_20189_()).m_82541_();
        com.lorvetia.world.labyrinth.JailerBarriers.Plan chains =
                com.lorvetia.world.labyrinth.JailerBarriers.findChains(sl, this.m_20191_(), heading, 1.2);
        // Chains ahead take priority. Chains already broken are skipped and the search falls
        // through to maze walls.
        if (chains != null && !breached.contains(chains.key())) return chains;
        com.lorvetia.world.labyrinth.MazeLayout m = maze(sl);
        return m == null ? null : com.lorvetia.world.labyrinth.JailerBarriers.findWall(sl, m, this.m_20182_(), p, breached);
    }

    private com.lorvetia.world.labyrinth.JailerBarriers.Plan chargeBarrier(ServerLevel sl) {
        com.lorvetia.world.labyrinth.JailerBarriers.Plan chains =
                com.lorvetia.world.labyrinth.JailerBarriers.findChains(sl, this.m_20191_(), chargeDir, 1.0);
        if (chains != null && !breached.contains(chains.key())) return chains;
        com.lorvetia.world.labyrinth.MazeLayout m = maze(sl);
        return m == null ? null : com.lorvetia.world.labyrinth.JailerBarriers.findWallAhead(sl, m, this.m_20182_(), chargeDir, breached);
    }

    private void startBreach(com.lorvetia.world.labyrinth.JailerBarriers.Plan plan, boolean swingNow) {
        breach = plan;
        // Chain barriers, and walls met mid-charge, are swung at straight away with no approach
        // walk.
        breachSwing = swingNow || plan.kind() == com.lorvetia.world.labyrinth.JailerBarriers.Kind.CHAIN;
        breachTimer = 0;
        nav.clear();
        setState(State.BREACH);
        this.m_21573_().m_26573_();
    }

    private void endBreach() {
        breach = null;
        breachSwing = false;
        breachNavFail = 0;
        // The pause applies whether the barrier was smashed or the approach was given up.
        breachCd = BREACH_PAUSE;
        setState(State.COOLDOWN);
    }

    private void tickBreach(ServerLevel sl, ServerPlayer p) {
        if (breach == null) { setState(State.COOLDOWN); return; }
        setPoseState(Pose.AGITATED);

        if (!breachSwing) {
            // Walk to the approach point before swinging.
            net.minecraft.world.phys.Vec3 ap = breach.approach();
            double dAp = Math.hypot(ap.f_82479_ - this.m_20185_(), ap.f_82481_ - this.m_20189_());
            if (dAp < 1.0) {
                // On the spot: start the swing.
                breachSwing = true;
                breachTimer = 0;
                stopMoving();
            } else if (stateTimer > 160) {
                // Took too long to get there: give up.
                endBreach();
                return;
            } else if (dAp < 4.5) {
                // Close in: steer straight onto the spot.
                faceTowards(ap.f_82479_, ap.f_82481_);
                this.m_21573_().m_26573_();
                this.m_20334_(0.2 * (ap.f_82479_ - this.m_20185_()) / dAp, this.m_20184_().f_82480_,
                        0.2 * (ap.f_82481_ - this.m_20189_()) / dAp);
                return;
            } else {
                PathFollower.State st =
                        nav.tick(this, sl, new net.minecraft.world.phys.Vec3(ap.f_82479_, m_20186_(), ap.f_82481_), ALARM_BPS, 1);
                breachNavOk = st != PathFollower.State.NO_PATH;
                if (!breachNavOk) {
                    // Only more than 30 NO_PATH ticks in a row abandon the breach. Any found path
                    // resets the count.
                    if (++breachNavFail > 30) { endBreach(); return; }
                } else breachNavFail = 0;
                return;
            }
        }

        // Swing timeline: tick 1 plays the animation and scrape, tick 7 the roar, and tick 13 the
        // impact. Tick 26 ends the breach. He is held in place through tick 13.
        breachTimer++;
        // Face the barrier.
        faceTowards(breach.center().f_82479_, breach.center().f_82481_);
        // Hold still until the impact.
        if (breachTimer <= BREACH_IMPACT) { this.m_21573_().m_26573_(); this.m_20334_(0, this.m_20184_().f_82480_, 0); }
        if (breachTimer == 1) {
            action("smash");
            sl.m_5594_(null, this.m_20183_(), com.lorvetia.registry.ModSounds.JAILER_SCRAPE.get(),
                    net.minecraft.sounds.SoundSource.HOSTILE, 2.0f, 0.8f);
        }
        if (breachTimer == 7) {
            sl.m_5594_(null, this.m_20183_(), com.lorvetia.registry.ModSounds.JAILER_ROAR.get(),
                    net.minecraft.sounds.SoundSource.HOSTILE, 2.5f, 0.9f);
        }
        // Impact: smash the barrier.
        if (breachTimer == BREACH_IMPACT) {
            com.lorvetia.world.labyrinth.JailerBarriers.smash(sl, breach);
            // EVENT barriers are not remembered as breached.
            if (breach.kind() != com.lorvetia.world.labyrinth.JailerBarriers.Kind.EVENT) {
                breached.add(breach.key());
            }
            // EVENT barriers still count toward MAX_BREACHES even though they are not remembered.
            breaches++;
            lastBreach = breach;
            if (breach.kind() == com.lorvetia.world.labyrinth.JailerBarriers.Kind.DOOR_WALL) {
                lastWallBreach = breach;
            }
            if (breach.kind() == com.lorvetia.world.labyrinth.JailerBarriers.Kind.DOOR_WALL) {
                // A light nudge toward the opened wall.
                Vec3 d = new Vec3(breach.center().f_82479_ - this.m_20185_(), 0, breach.center().f_82481_ - this.m_20189_()).m_82541_();
                this.m_20334_(d.f_82479_ * 0.3, this.m_20184_().f_82480_, d.f_82481_ * 0.3);
            }
        }
        if (breachTimer >= BREACH_END) endBreach();
    }

    /** Test hook: clears the pause before the next breach. */
    public void endPeace() { breachCd = 0; }

    public void testBreach(com.lorvetia.world.labyrinth.JailerBarriers.Plan plan) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        com.lorvetia.world.labyrinth.JailerBarriers.smash(sl, plan);
        // Unlike a real breach, this marks even EVENT barriers. It leaves the count, state and
        // pause untouched.
        breached.add(plan.key());
    }

    /** @return the last DOOR_WALL barrier he smashed, or null. */
    @Nullable
    public com.lorvetia.world.labyrinth.JailerBarriers.Plan lastWallBreach() {
        return lastWallBreach;
    }

    /** @return the last barrier he smashed, or null. */
    @Nullable
    public com.lorvetia.world.labyrinth.JailerBarriers.Plan lastBreach() {
        return lastBreach;
    }

    public int breachCount() { return breaches; }

    public boolean breaching() { return state == State.BREACH; }

    public boolean hasBreached(long key) { return breached.contains(key); }

    /** Debug: one-line read of where the breach machine is. */
    public String breachDebug() {
        return "estado=" + state + " t=" + stateTimer + " swing=" + breachSwing + "/" + breachTimer
                + " pausa=" + breachCd + " rompidas=" + breaches + " pos=" + m_20182_()
                + (breach == null ? "" : " aproximacao=" + breach.approach() + " centro=" + breach.center())
                + " nav=" + this.m_21573_().m_26572_() + " moveTo=" + breachNavOk
                + " tamanho=" + this.m_20205_() + "x" + this.m_20206_();
    }

    private void setState(State s) {
        state = s;
        stateTimer = 0;
        // A stored path survives only into PATROL, COOLDOWN or BREACH. WINDUP, CHARGE and STUNNED
        // drop it.
        if (s != State.PATROL && s != State.COOLDOWN && s != State.BREACH) nav.clear();
    }

    // --- Nav: keep him ON the maze. For far goals, route through the maze's own cells and aim
    // at a cell a few steps ahead along the route; close goals are walked to directly.
    private java.util.List<Integer> route = java.util.List.of();
    private int routeGoalCell = -1;
    private int routeAge;

    private Vec3 waypoint(ServerLevel sl, Vec3 goal) {
        // Within 22 blocks horizontally the goal is used directly. Maze routing starts only beyond
        // that.
        if (Math.hypot(goal.f_82479_ - this.m_20185_(), goal.f_82481_ - this.m_20189_()) < WAYPOINT_FROM) return goal;
        com.lorvetia.world.labyrinth.MazeLayout m = maze(sl);
        if (m == null) return goal;
        int from = m.cellAt(this.m_20185_(), this.m_20189_());
        int to = m.cellAt(goal.f_82479_, goal.f_82481_);
        // Outside the maze, or in the goal's own cell, he walks straight to the goal.
        if (from < 0 || to < 0 || from == to) return goal;
        // The route is rebuilt when there is none, when the goal moved to another cell, when he
        // has left it, or every 40 calls. The age only increments once the first two checks pass.
        if (route.isEmpty() || routeGoalCell != to || ++routeAge > 40 || !route.contains(from)) {
            route = m.pathTo(from, i -> i == to);
            routeGoalCell = to;
            routeAge = 0;
        }
        int at = route.indexOf(from);
        // If no route was found, or it is a single cell, he falls back to the goal.
        if (at < 0 || route.size() < 2) return goal;
        // He aims WAYPOINT_AHEAD cells along the route, clamped to its end. With 10 cells and him
        // at index 7, index 9 is the goal cell, so the exact goal is returned instead of its cell
        // centre.
        int next = route.get(Math.min(route.size() - 1, at + (int) WAYPOINT_AHEAD));
        return next == to ? goal
                : new Vec3(m.worldX(next) + 0.5, m_20186_(), m.worldZ(next) + 0.5);
    }

    private double horizontalDistance(Vec3 v) {
        return Math.hypot(v.f_82479_ - this.m_20185_(), v.f_82481_ - this.m_20189_());
    }

    public PathFollower nav() {
        return nav;
    }

    /** A hit while patrolling makes him wind up a charge. */
    @Override
    protected void onHitByPlayer(ServerPlayer p) {
        reactAction("roar");
        // A hit always roars, but only starts a charge from PATROL.
        if (state == State.PATROL) {
            setState(State.WINDUP);
        }
    }

    @Override
    public void onAlarm(Vec3 pos, @Nullable Player cause) {
        // Only a patrolling jailer answers alarms.
        if (state != State.PATROL) return;

        // With her close by, ignore alarms farther away than she is.
        ServerPlayer p = this.target();
        // With her within 24 blocks, alarms farther from him than she is are ignored.
        if (p != null && this.m_20270_(p) < 24.0F
                && pos.m_82554_(this.m_20182_()) > this.m_20270_(p)) return;
        // Only a fresh alarm resets the timer and roars. A newer alarm during the walk just moves
        // the goal, and the 400-tick timeout keeps running.
        boolean fresh = alarm == null;
        alarm = pos;
        if (fresh) {
            stateTimer = 0;
            action("roar");
            this.m_9236_().m_5594_(null, this.m_20183_(), com.lorvetia.registry.ModSounds.JAILER_ROAR.get(),
                    net.minecraft.sounds.SoundSource.HOSTILE, 3.0f, 0.7f);
        }
    }

    // --- Introspection for tests ---
    public boolean alarmed() { return alarm != null; }
    public String aiState() { return state.name(); }
    /** Test hook: put him in a state by name. */
    public void testSetState(String s) { setState(State.valueOf(s)); }
    /** Test hook: forget the current alarm. */
    public void testClearAlarm() { alarm = null; }

    /** Salt in his path during a charge makes him crash. */
    @Override
    protected void onSalt(BlockPos salt) {
        // During a charge, salt crashes and stuns him after the usual salt handling.
        if (state == State.CHARGE && target() != null && this.m_9236_() instanceof ServerLevel sl) {
            super.onSalt(salt);
            crash(sl, target());
            return;
        }
        super.onSalt(salt);
    }

    /** Test hook: moves him to pos with a random facing. */
    public void placeAt(BlockPos pos) {
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, this.f_19796_.m_188501_() * 360f, 0);
    }
}
