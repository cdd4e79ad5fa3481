package com.lorvetia.entity.labyrinth;

import com.lorvetia.entity.base.DoorRun;
import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.LabyrinthChunkGenerator;
import com.lorvetia.world.labyrinth.LampControl;
import com.lorvetia.world.labyrinth.MazeLayout;
import com.lorvetia.world.labyrinth.NoiseEvents;
import com.lorvetia.world.labyrinth.Theme;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Stitched — a patrol bound to the maze's path graph.
 *
 * <p>Idle it walks between cells of the maze; what it HEARS (reported
 * {@link NoiseEvents}, the player's own noise when close enough,
 * alarms, or being hit) changes its state:
 *
 * <ul>
 *   <li>LISTEN — stops, reorients toward the sound.</li>
 *   <li>INVESTIGATE — walks to the last sound, sniffs, then sweeps up
 *       to two nearby cells before giving up.</li>
 *   <li>HUNT — runs to the sound and swipes at a close player that is
 *       still being heard ({@link #strike}, plus Slowness).</li>
 *   <li>Hitting it sends it straight into HUNT.</li>
 * </ul>
 *
 * <p>Lamps near it gutter ({@link LampControl#darken} every 10 ticks).
 */
public class StitchedEntity extends HorrorCreature {
    private enum State { WANDER, INVESTIGATE, LISTEN, HUNT }

    private State state = State.WANDER;
    @Nullable private Vec3 heardPos;
    /**
     * Starting at 999 counts as a long silence, so the first patrol target is biased toward the
     * player (>400) and walked at the faster speed (>600).
     */
    private int heardAge = 999;       // ticks since last confirmed sound
    private int stateTimer;
    private int maxAge = 4200;        // ~3.5 min per life, then gone
    private int vanishTimer = -1;
    private int nextHymn = 80;
    private int nextStep;

    // Doors on its path: open ones are passed, shut ones are opened
    // first and then passed.
    @Nullable private BlockPos door;
    // Door traversal is planned: the run owns standoff, approach and exit.
    @Nullable private DoorRun run;
    private int doorStep;
    private int doorTimer;
    private int doorCooldown;
    private int airTicks;          // ticks airborne during a door run
    private static final double DOOR_APPROACH_SPEED = 0.065;
    private static final double DOOR_PASS_SPEED = 0.045;

    // Countdown to the next attempt to port to a far cell outside the
    // player's gaze.
    private int relocateCd = 600;
    // Sniff sweep: after reaching a sound, the Stitched casts up to
    // TWO random nearby cells within 2 path-steps.
    private int sweepLeft;

    private MazeLayout maze(ServerLevel sl) {
        Theme t = Theme.of(sl);
        return t == null ? null : LabyrinthChunkGenerator.layout(sl, t);
    }

    /** A random cell 3-9 path-steps from here, sometimes biased toward the player. */
    private Vec3 patrolTarget(ServerLevel sl, ServerPlayer p) {
        MazeLayout m = maze(sl);
        // Outside a maze it falls back to a random offset of -10..10 on X and Z.
        if (m == null) return m_20182_().m_82520_(f_19796_.m_188503_(21) - 10, 0, f_19796_.m_188503_(21) - 10);
        int here = m.cellAt(m_20185_(), m_20189_());
        int pc = m.cellAt(p.m_20185_(), p.m_20189_());
        // A negative cell means it is not standing in the maze, so it targets its own position.
        if (here < 0) return m_20182_();
        List<Integer> cands = m.cellsAtPathDistance(here, 3, 9);
        if (cands.isEmpty()) return m_20182_();
        int pick = cands.get(f_19796_.m_188503_(cands.size()));
        // After a long silence (or by chance) pick the candidate closest
        // to the player, with some jitter.
        if (pc >= 0 && (heardAge > 400 || f_19796_.m_188503_(3) == 0)) {
            double best = Double.MAX_VALUE;
            for (int c : cands) {
                double d = Math.hypot(m.worldX(c) - p.m_20185_(), m.worldZ(c) - p.m_20189_())
                    + f_19796_.m_188503_(12);
                if (d < best) { best = d; pick = c; }
            }
        }
        return new Vec3(m.worldX(pick) + 0.5, m_20186_(), m.worldZ(pick) + 0.5);
    }

    /** Sniff sweep target: one random cell within 1-2 path-steps.
     *  Null outside the maze. */
    @Nullable
    private Vec3 neighbourCell(ServerLevel sl) {
        MazeLayout m = maze(sl);
        if (m == null) return null;
        int here = m.cellAt(m_20185_(), m_20189_());
        if (here < 0) return null;
        List<Integer> c = m.cellsAtPathDistance(here, 1, 2);
        if (c.isEmpty()) return null;
        int pick = c.get(f_19796_.m_188503_(c.size()));
        return new Vec3(m.worldX(pick) + 0.5, m_20186_(), m.worldZ(pick) + 0.5);
    }

    /** Teleport 10-16 path-steps from the player to an out-of-gaze
     *  cell. Commit all-or-nothing: on failure the entity stays put. */
    private boolean relocateNear(ServerLevel sl, ServerPlayer p) {
        MazeLayout m = maze(sl);
        if (m == null) return false;
        int pc = m.cellAt(p.m_20185_(), p.m_20189_());
        if (pc < 0) return false;
        List<Integer> cands = m.cellsAtPathDistance(pc, 10, 16);
        for (int tries = 0; tries < 10 && !cands.isEmpty(); tries++) {
            int c = cands.get(f_19796_.m_188503_(cands.size()));
            // Relocation always lands at y 49, whatever the cell.
            BlockPos pos = new BlockPos(m.worldX(c), 49, m.worldZ(c));
            // The spot one block above the cell must be out of the
            // player's sight.
            if (sl.m_46749_(pos) && !HorrorDirector.canSee(p, Vec3.m_82512_(pos).m_82520_(0, 1, 0))) {
                m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                // Drop the path planned from the old position.
                m_21573_().m_26573_();
                setState(State.WANDER);
                sl.m_5594_(null, pos, ModSounds.STITCHED_HYMN.get(), SoundSource.HOSTILE,
                    1.6f, 0.75f);
                return true;
            }
        }
        return false;
    }

    public StitchedEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_274367_(1.1f);
        if (m_21573_() instanceof GroundPathNavigation nav) {
            nav.m_26477_(true); // can open doors while pathing
            nav.m_148214_(true);
        }
    }

    @Override
    public int m_6056_() { return 16; }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 40.0)
            .m_22268_(Attributes.f_22279_, 0.22)
            .m_22268_(Attributes.f_22277_, 64.0)
            .m_22268_(Attributes.f_22278_, 1.0)
            .m_22268_(Attributes.f_22281_, 6.0);
    }

    @Override public String creatureId() { return "stitched"; }
    @Override protected List<String> extraActions() { return List.of("listen", "sniff"); }
    @Override protected double runThreshold() { return 0.16; }

    public void init(ServerPlayer target) {
        setTarget(target);
        // Lifetime is 3000-5399 ticks, replacing the default of 4200.
        maxAge = 3000 + f_19796_.m_188503_(2400);
    }

    /** How loud the player is RIGHT NOW, in blocks of reach:
     *  sneaking 0, standing still 0, walking 11, sprinting 26,
     *  rising in the air 16. */
    private static float playerNoise(ServerPlayer p) {
        // Sneaking is checked first, so sneaking silences even sprinting or jumping.
        if (p.m_6047_()) return 0f;
        double h = p.m_20184_().m_165925_();
        if (p.m_20142_()) return 26f;
        if (!p.m_20096_() && p.m_20184_().f_82480_ > 0.1) return 16f;
        // h is the squared horizontal speed, so this threshold is about 0.045 blocks per tick.
        if (h > 0.002) return 11f;
        return 0f;
    }

    @Override
    protected void tickCreature() {
        if (vanishTimer >= 0) {
            // -1 means no vanish is pending; once set, the countdown preempts all other behaviour
            // and removes it at zero.
            if (--vanishTimer <= 0) m_146870_();
            return;
        }
        ServerPlayer p = target();
        if (p == null || m_20270_(p) > 90) { m_146870_(); return; }
        // Past its lifetime it is removed only while out of the player's view; in view it lingers.
        if (age > maxAge && !isInView(p)) { m_146870_(); return; }
        ServerLevel sl = (ServerLevel) m_9236_();
        stateTimer++;
        heardAge++;
        // Hearing: the player's own noise when within its reach, else
        // reported maze noise within 64 blocks.
        float noise = playerNoise(p);
        // Each noise value is a hearing radius, so a sprinting player is heard within 26 blocks
        // and a walking one within 11.
        if (noise > 0 && m_20270_(p) < noise) hear(p.m_20182_());
        Vec3 ev = NoiseEvents.loudestNear(sl, m_20182_(), 64);
        if (ev != null) hear(ev);
        // Lamps gutter around it.
        if (age % 10 == 0) LampControl.darken(sl, m_20183_(), 6, 60);
        if (--nextHymn <= 0) {
            nextHymn = 120 + f_19796_.m_188503_(160);
            sl.m_5594_(null, m_20183_(), ModSounds.STITCHED_HYMN.get(), SoundSource.HOSTILE,
                1.2f, 0.85f + f_19796_.m_188501_() * 0.15f);
        }
        if ((loco().moving() || m_21573_().m_26572_()) && --nextStep <= 0) {
            // Steps sound every 8 ticks while hunting and every 23 otherwise.
            nextStep = state == State.HUNT ? 8 : 23;
            sl.m_5594_(null, m_20183_(), ModSounds.STITCHED_STEP.get(),
                SoundSource.HOSTILE, 0.9f, 0.9f);
        }

        if (doorCooldown > 0) doorCooldown--;
        // While a door crossing owns the body, relocation and the state machine are skipped for
        // the whole tick.
        if (tickDoor(sl)) return;

        // Periodic re-deploy: when far and unseen, port closer to the
        // player.
        if (--relocateCd <= 0 && state != State.HUNT && m_20270_(p) > 40
            && !isInView(p)) {
            // The cooldown is reset before the attempt, so a failed relocation still waits
            // 900-1499 ticks before retrying.
            relocateCd = 900 + f_19796_.m_188503_(600);
            if (relocateNear(sl, p)) return;
        }

        switch (state) {
            case WANDER -> {
                setPoseState(Pose.NORMAL);
                if (!m_21573_().m_26572_() || stateTimer > 260) {
                    Vec3 t = patrolTarget(sl, p);
                    // After a long silence it walks a little faster.
                    m_21573_().m_26519_(t.f_82479_, t.f_82480_, t.f_82481_, heardAge > 600 ? 0.95 : 0.8);
                    stateTimer = 0;
                    if (f_19796_.m_188503_(4) == 0) action("listen");
                }
                if (heardAge < 5) setState(State.LISTEN);
            }
            case LISTEN -> {
                stopMoving();
                setPoseState(Pose.AGITATED);
                if (stateTimer == 1) action("listen");
                if (heardPos != null)
                    faceTowards(heardPos.f_82479_, heardPos.f_82481_);
                // Listening lasts 45 ticks before it decides; a hunt needs the sound within 9
                // blocks and at most 39 ticks old.
                if (stateTimer > 45) {
                    // Only a fresh close noise is worth the sprint;
                    // anything else gets investigated.
                    setState(heardPos != null
                        && heardPos.m_82554_(m_20182_()) < 9 && heardAge < 40
                        ? State.HUNT : State.INVESTIGATE);
                }
            }
            case INVESTIGATE -> {
                setPoseState(Pose.AGITATED);
                if (heardPos != null)
                    m_21573_().m_26519_(heardPos.f_82479_, heardPos.f_82480_,
                        heardPos.f_82481_, 0.95);
                // Arrived: sniff, and move on through up to two nearby
                // cells before giving up.
                if (heardPos == null || m_20182_().m_82554_(heardPos) < 1.5
                    || stateTimer > 300) {
                    action("sniff");
                    sl.m_5594_(null, m_20183_(), ModSounds.STITCHED_SNIFF.get(),
                        SoundSource.HOSTILE, 1f, 0.8f);
                    // This is a post-decrement, so a budget of 2 yields exactly two sweep cells;
                    // after that the count goes negative and stays non-positive until setState
                    // refills it.
                    boolean sweepOn = sweepLeft-- > 0;
                    heardPos = sweepOn ? neighbourCell(sl) : null;
                    if (heardPos == null) setState(State.WANDER);
                    else stateTimer = 0;
                }
                // A fresh sound within 8 blocks during the investigation escalates straight to a
                // hunt.
                if (heardAge < 3 && heardPos != null
                    && heardPos.m_82554_(m_20182_()) < 8)
                    setState(State.HUNT);
            }
            case HUNT -> {
                setPoseState(Pose.AGITATED);
                if (heardPos != null)
                    m_21573_().m_26519_(heardPos.f_82479_, heardPos.f_82480_,
                        heardPos.f_82481_, 1.7);
                // After 60 silent ticks it drops back to INVESTIGATE, but the strike check below
                // still runs this tick.
                if (heardAge > 60) setState(State.INVESTIGATE);
                // A strike needs the player within 2.4 blocks and either making noise now or heard
                // within the last 10 ticks.
                if (m_20270_(p) < 2.4 && (noise > 0 || heardAge < 10)) {
                    if (strike(p, 7f, JumpscarePacket.STITCHED, 2.4f)) {
                        p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
                        hear(p.m_20182_());
                        // When doneFighting reports true after a landed strike, it disappears 25
                        // ticks later.
                        if (doneFighting()) vanishTimer = 25;
                    }
                } else if (m_20270_(p) < 2.0 && noise == 0) {
                    // Close but silent: it loses the trail and wanders.
                    action("sniff");
                    heardPos = null;
                    setState(State.WANDER);
                }
            }
        }
    }

    /** Drives a door crossing; true while the crossing owns the body. */
    private boolean tickDoor(ServerLevel sl) {
        if (door == null) {
            // A new crossing is only looked for while a path is in progress and the 50-tick
            // cooldown from the last crossing has run out.
            if (doorCooldown > 0 || !m_21573_().m_26572_()) return false;
            BlockPos found = doorAhead(sl);
            if (found == null) return false;
            startDoor(sl, found);
        }
        doorTimer++;
        // If the door block is gone or replaced, the run is abandoned.
        if (!door_valid(sl)) { endDoor(); return false; }
        if (m_20096_()) airTicks = 0;
        else if (++airTicks > 6) { airTicks = 0; endDoor(); return false; }
        switch (doorStep) {
            case 0 -> {
                // Approach the planned standoff.
                boolean back = run.geometry().along(m_20182_())
                        > run.geometry().along(run.standoff()) + 0.15;
                boolean there = run.walkTo(this, run.standoff(), DOOR_APPROACH_SPEED,
                        doorTimer, back);
                // The approach gives up after 160 ticks or when DoorRun reports no progress over a
                // 25-tick window.
                if (!there && (doorTimer > 160
                        || run.stuck(this, doorTimer, 25))) {
                    endDoor(); return false;
                }
                if (there) {
                    stopMoving();
                    faceTowards(run.doorCenter().f_82479_, run.doorCenter().f_82481_);
                    // A shut door is opened first; an open one is passed straight away.
                    boolean closed = sl.m_8055_(door).m_60734_() instanceof DoorBlock
                            && !sl.m_8055_(door).m_61143_(DoorBlock.f_52727_);
                    doorStep = closed ? 1 : 2; doorTimer = 0;
                    // The door phase values used here are 4 while approaching the standoff, 1
                    // while opening, 2 while passing and 0 when no crossing is active.
                    run.begin(this);
                    setDoorPhase(closed ? DOOR_OPEN : DOOR_PASS);
                }
            }
            case 1 -> {
                stopMoving();
                faceTowards(run.doorCenter().f_82479_, run.doorCenter().f_82481_);
                // The door is toggled 16 ticks in, and passing starts at tick 34.
                if (doorTimer == 16) {
                    BlockState st = sl.m_8055_(door);
                    if (st.m_60734_() instanceof DoorBlock db) {
                        db.m_153165_(this, sl, st, door, true);
                        sl.m_5594_(null, door, ModSounds.STITCHED_THREAD.get(),
                            SoundSource.HOSTILE, 0.8f, 0.6f);
                    }
                }
                if (doorTimer >= 34) {
                    doorStep = 2; doorTimer = 0;
                    run.begin(this); setDoorPhase(DOOR_PASS);
                }
            }
            default -> {
                // For the first 14 ticks of the pass it holds still facing the exit; the walk
                // timer then starts from 0.
                if (doorTimer <= 14) {
                    DoorRun.halt(this);
                    faceTowards(run.exit().f_82479_, run.exit().f_82481_);
                    return true;
                }
                boolean arrived = run.walkTo(this, run.exit(), DOOR_PASS_SPEED,
                        doorTimer - 14, false);
                // The pass ends on arrival, after 260 ticks, or when stuck.
                if (arrived || doorTimer > 260
                        || run.stuck(this, doorTimer, 25)) {
                    endDoor();
                    return false;
                }
            }
        }
        return true;
    }

    private void startDoor(ServerLevel sl, BlockPos found) {
        door = found;
        run = DoorRun.plan(sl, found, m_20182_(), DoorRun.OPEN_STITCHED, 1.25);
        doorStep = 0; doorTimer = 0;
        setPoseState(Pose.NORMAL);
        run.begin(this);
        setDoorPlan(found, run.travel());
        setDoorPhase(DOOR_APPROACH);
    }

    public void testCross(BlockPos doorLower) {
        // Ignored while a crossing is already active.
        if (door == null && m_9236_() instanceof ServerLevel sl) {
            startDoor(sl, doorLower);
        }
    }

    private boolean door_valid(ServerLevel sl) {
        return door != null && sl.m_8055_(door).m_60734_() instanceof DoorBlock;
    }

    private void endDoor() {
        DoorRun.release(this);
        // The cooldown stops doorAhead from grabbing the same door again right after a crossing
        // ends.
        door = null; run = null; doorStep = 0; doorCooldown = 50;
        setDoorPhase(DOOR_NONE);
        setDoorPlan(null, null);
        m_21573_().m_26573_();
    }

    /** The first door on the next few path nodes within 5.5 blocks,
     *  given as its lower half. */
    @Nullable
    private BlockPos doorAhead(ServerLevel sl) {
        Path path = m_21573_().m_26570_();
        if (path == null) return null;
        // Only the current node and up to five after it are scanned.
        for (int i = path.m_77399_();
                i < Math.min(path.m_77398_(), path.m_77399_() + 6); i++) {
            BlockPos bp = path.m_77396_(i);
            // Both the node and the block above are checked, so a door is found whichever half the
            // path passes through.
            for (BlockPos q : new BlockPos[]{bp, bp.m_7494_()}) {
                if (sl.m_8055_(q).m_60734_() instanceof DoorBlock
                    && Vec3.m_82539_(q).m_82554_(m_20182_()) < 5.5)
                    return sl.m_8055_(q).m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER
                        ? q.m_7495_() : q;
            }
        }
        return null;
    }

    @Override
    public AABB m_6921_() { return m_20191_().m_82363_(0, 1.6, 0); }

    @Override
    public void onAlarm(Vec3 pos, @Nullable Player cause) {
        hear(pos);
        // An alarm only interrupts wandering; in other states it just updates the heard position.
        if (state == State.WANDER) setState(State.LISTEN);
    }

    private void hear(Vec3 pos) {
        heardPos = pos;
        heardAge = 0;
    }

    private void setState(State s) {
        // The sweep budget is refilled only when entering INVESTIGATE from another state, so
        // re-entering it mid-sweep does not grant two more cells.
        if (s == State.INVESTIGATE && state != State.INVESTIGATE) sweepLeft = 2;
        state = s;
        stateTimer = 0;
    }

    // ── Stitched-specific stimuli: being struck is answered by a hunt.
    @Override
    protected void onHitByPlayer(ServerPlayer p) {
        reactAction("spasm");
        hear(p.m_20182_());
        if (state != State.HUNT) setState(State.HUNT);
        if (firstHit) m_9236_().m_5594_(null, m_20183_(), ModSounds.STITCHED_THREAD.get(),
            SoundSource.HOSTILE, 1.2f, 0.7f);
    }

    public void placeAt(BlockPos pos) {
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
            f_19796_.m_188501_() * 360f, 0);
    }
}
