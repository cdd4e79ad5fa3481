/*
 * Runs one visitor that a caller sets up with init in KNOCK mode (knocking at a door) or PEER mode
 * (grinning at the player), then steers through tickCreature each tick. Each tick checks, in
 * order: a pending vanish countdown, the lifetime, distance and day limits, the player coming
 * within CLOSE, an entry already under way, the hostile inside state, and finally the idle door
 * and mode logic. Entry is a phase machine in tickEntering, driven by a DoorRun plan that
 * startEntering builds and endEntering releases. Of the visitor's own fields, m_7380_ writes only
 * the door position.
 */
package com.lorvetia.entity.overworld;

import com.lorvetia.entity.base.DoorRun;
import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.horror.ServerTasks;
import com.lorvetia.lore.LoreBooks;
import com.lorvetia.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Visitor: either knocks on the player's door and eventually lets himself in, or stands and stares with a grin.
 * Once inside he turns hostile.
 */
public class VisitorEntity extends HorrorCreature {

    public enum Mode { KNOCK, PEER }

    /**
     * Stays PEER until init picks a mode.
     */
    private Mode mode = Mode.PEER;
    /**
     * Null turns off all door logic and entry; KNOCK mode still knocks without it, but isKnocking
     * then reports false.
     */
    @Nullable private BlockPos door;
    private int maxAge = 2400;
    private int stareTicks;
    private int unseenTicks;
    /**
     * -1 means no countdown; once set to 20, every other behaviour stops and m_146870_ is called
     * when it runs out.
     */
    private int vanishTimer = -1;
    /**
     * Ticks until the first knock; it only counts down while idle in KNOCK mode.
     */
    private int knockCooldown = 60;
    private int knocks;
    private boolean smiled;
    private boolean doorWasOpen;
    private boolean inside;
    /**
     * -1 is not entering, -2 backing off to the standoff point, 0 opening the door, 1 passing
     * through, and any other value (2) closing it behind him.
     */
    private int enterPhase = -1;
    private int enterTimer;
    private int settle;
    private int airTicks;
    /**
     * Never reset, so the 80-tick pause for a nearby player is a total across the whole entry, not
     * per stop.
     */
    private int waitTicks;
    private boolean crossed;
    @Nullable private DoorRun run;

    public VisitorEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 300.0)
                .m_22268_(Attributes.f_22279_, 0.2)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    public String creatureId() {
        return "visitor";
    }

    @Override
    protected List<String> extraActions() {
        return List.of("knock", "smile", "tip_hat");
    }

    @Override
    public AABB m_6921_() {
        return m_20191_().m_82363_(0, 1.6, 0);
    }

    public void init(ServerPlayer target, Mode mode, @Nullable BlockPos door) {
        setTarget(target);
        this.mode = mode;
        this.door = door;
        // Replaces the 2400 default with 1200 plus m_188503_(1800).
        this.maxAge = 1200 + f_19796_.m_188503_(1800);
        setPoseState(mode == Mode.PEER ? Pose.SPECIAL : Pose.NORMAL);
        // Records the door's starting state so the edge check in tickCreature only reacts to an
        // opening that happens after spawn.
        if (door != null) doorWasOpen = isDoorOpen();
    }

    private boolean isDoorOpen() {
        if (door == null) return false;
        BlockState s = m_9236_().m_8055_(door);
        // True only when the block is still a DoorBlock and its f_52727_ property is set; a broken
        // or replaced door reads as closed.
        return s.m_60734_() instanceof DoorBlock && s.m_61143_(DoorBlock.f_52727_);
    }

    @Override
    protected void tickCreature() {
        if (vanishTimer >= 0) {
            if (--vanishTimer <= 0) m_146870_();
            return;
        }
        ServerPlayer p = target();
        // Once he has started coming in, he gets extra time before despawning
        boolean entering = enterPhase != -1 || inside;
        // For example, with maxAge 1500 an idle visitor goes at age 1500, but one that has begun
        // entering lasts to 2700; the daytime check likewise moves from age 100 to 1300.
        int grace = entering ? 1200 : 0;
        if (p == null || m_20270_(p) > 64 || age > maxAge + grace
                || (m_9236_().m_46461_() && age > 100 + grace)) {
            // Releases the DoorRun hold and door state first, so nothing is left claimed after
            // removal.
            if (enterPhase != -1) endEntering();
            m_146870_();
            return;
        }
        // While idle, a player within CLOSE (3.4) ends the visit: a note is dropped only when a
        // door is set, then a hum plays and he is removed.
        if (!inside && enterPhase == -1 && m_20270_(p) < CLOSE) {
            if (door != null) {
                ServerLevel sl = (ServerLevel) m_9236_();
                sl.m_7967_(new ItemEntity(sl, m_20185_(), m_20186_() + 0.1, m_20189_(), LoreBooks.visitorNote(f_19796_), 0, 0, 0));
            }
            playTo(p, ModSounds.VISITOR_HUM.get(), 0.6f, 0.6f);
            m_146870_();
            return;
        }
        if (enterPhase != -1) {
            // A player within 1.2 freezes the entry until waitTicks reaches 80, after which he
            // carries on regardless.
            if (m_20270_(p) < 1.2 && waitTicks < 80) {
                waitTicks++;
                stopMoving();
                return;
            }
            tickEntering(p);
            return;
        }
        if (inside) {
            setPoseState(Pose.AGITATED);
            m_21573_().m_5624_(p, 1.4);
            // Damage is min(5, health - 1); at health 4 a hit deals 3, so one hit cannot by that
            // amount take the player below 1. At 1.5 or less he stops attacking and vanishes after
            // 20 ticks.
            if (m_20270_(p) < 2.4) {
                if (p.m_21223_() <= 1.5f) {
                    vanishTimer = 20;
                } else if (strike(p, Math.min(5.0f, p.m_21223_() - 1.0f), 3, 2.4f) && doneFighting()) {
                    vanishTimer = 20;
                }
            }
            return;
        }
        stopMoving();
        faceEntity(p);
        boolean seen = isStaredAt(p);
        // Both are counters of consecutive ticks: stareTicks resets as soon as the stare breaks,
        // and unseenTicks resets whenever he is in view.
        stareTicks = seen ? stareTicks + 1 : 0;
        unseenTicks = isInView(p) ? 0 : unseenTicks + 1;

        boolean ignored = false;
        if (door != null) {
            boolean open = isDoorOpen();
            // Only a closed-to-open change counts, and only while m_20238_ to the door's centre is
            // below 16; he leaves a note and goes.
            if (open && !doorWasOpen && m_20238_(Vec3.m_82512_(door)) < 16) {
                ServerLevel sl = (ServerLevel) m_9236_();
                sl.m_7967_(new ItemEntity(sl, m_20185_(), m_20186_() + 0.1, m_20189_(), LoreBooks.visitorNote(f_19796_), 0, 0, 0));
                m_146870_();
                return;
            }
            doorWasOpen = open;
            // Needs at least three knocks, and the cooldown set after the last one must fall below
            // 140; a reset to 200 therefore lets him in 61 ticks later.
            ignored = mode == Mode.KNOCK && knocks >= 3 && knockCooldown < 140;
            // Entry also needs the player within 16, then either the door standing open while he
            // has been out of view for more than 60 ticks, or ignored knocking.
            if (m_20270_(p) < 16 && ((open && unseenTicks > 60) || ignored)) {
                startEntering();
                return;
            }
        }
        if (mode == Mode.KNOCK) {
            if (--knockCooldown <= 0) {
                action("knock");
                for (int i = 0; i < 3; i++) {
                    int delay = 10 + i * 3;
                    // Three raps at 10, 13 and 16 ticks; each task checks m_6084_() because he may
                    // be gone by the time it runs.
                    ServerTasks.schedule(p.f_8924_, delay, () -> {
                        if (m_6084_())
                            m_9236_().m_5594_(null, m_20183_(), ModSounds.VISITOR_KNOCK.get(),
                                    SoundSource.HOSTILE, 1.4f, 0.9f + f_19796_.m_188501_() * 0.1f);
                    });
                }
                knocks++;
                // The next knock comes 180 to 339 ticks later.
                knockCooldown = 180 + f_19796_.m_188503_(160);
            }
            if (seen && stareTicks > 40) setPoseState(Pose.OBSERVE);
        } else {
            // Checks for exact counts, so the smile fires once when a stare first reaches 30
            // ticks, while the hat tip repeats on each later unbroken stare reaching 100.
            if (stareTicks == 30 && !smiled) {
                smiled = true;
                action("smile");
                playTo(p, ModSounds.VISITOR_CRACK.get(), 0.6f, 0.8f);
            }
            if (smiled && stareTicks == 100) action("tip_hat");
            // After smiling, more than 20 ticks out of view removes him.
            if (smiled && unseenTicks > 20) {
                playTo(p, ModSounds.VISITOR_HUM.get(), 0.5f, 0.7f);
                m_146870_();
            }
        }
        // Every 160 ticks of age, a hum plays when m_188503_(3) returns 0.
        if (age % 160 == 0 && f_19796_.m_188503_(3) == 0) {
            playTo(p, ModSounds.VISITOR_HUM.get(), 0.4f, 0.6f + f_19796_.m_188501_() * 0.2f);
        }
    }

    public boolean isKnocking() {
        return mode == Mode.KNOCK && door != null;
    }

    public void enterNow() {
        // Ignored unless in KNOCK mode and idle, so it never restarts an entry or one that is
        // already finished.
        if (mode == Mode.KNOCK && enterPhase == -1 && !inside) startEntering();
    }

    private static final double RETREAT_SPEED = 0.04;
    private static final double PASS_SPEED = 0.06;
    private static final double CLOSE = 3.4;

    /**
     * Without a door no plan is made and enterPhase stays -1. Otherwise the phase starts at -2
     * with the DoorRun plan claimed and the door plan and approach phase published.
     */
    private void startEntering() {
        if (door == null) return;
        run = DoorRun.plan(m_9236_(), door, m_20182_(), DoorRun.OPEN_VISITOR, 1.5);
        enterTimer = 0;
        enterPhase = -2;
        crossed = false;
        setPoseState(Pose.NORMAL);
        run.begin(this);
        setDoorPlan(door, run.travel());
        setDoorPhase(DOOR_APPROACH);
    }

    /**
     * Leaves inside untouched; callers decide whether the entry succeeded. After an abort he falls
     * back to the idle logic and can start again.
     */
    private void endEntering() {
        DoorRun.release(this);
        run = null;
        enterPhase = -1;
        setDoorPhase(DOOR_NONE);
        setDoorPlan(null, null);
    }

    private void tickEntering(ServerPlayer p) {
        ServerLevel sl = (ServerLevel) m_9236_();
        enterTimer++;
        m_21573_().m_26573_();
        if (door == null || run == null) {
            endEntering();
            return;
        }
        // More than 6 consecutive ticks with m_20096_() false aborts the entry.
        if (m_20096_()) {
            airTicks = 0;
        } else if (++airTicks > 6) {
            airTicks = 0;
            endEntering();
            return;
        }
        switch (enterPhase) {
            case -2 -> {
                // Arrival is forced after 120 ticks or when stuck for 25, so a blocked standoff
                // cannot stall the entry. A door already open skips straight to passing.
                boolean there = run.walkTo(this, run.standoff(), RETREAT_SPEED, enterTimer, true);
                if (!there && (enterTimer > 120 || run.stuck(this, enterTimer, 25))) there = true;
                if (there) {
                    stopMoving();
                    enterTimer = 0;
                    run.begin(this);
                    if (isDoorOpen()) {
                        enterPhase = 1;
                        setDoorPhase(DOOR_PASS);
                    } else {
                        enterPhase = 0;
                        setDoorPhase(DOOR_OPEN);
                    }
                }
            }
            case 0 -> {
                stopMoving();
                faceTowards(run.doorCenter().f_82479_, run.doorCenter().f_82481_);
                // The door swings at tick 18 and the phase moves on at 38. Setting doorWasOpen
                // keeps his own opening from looking like the player's to the edge check if the
                // entry is later aborted.
                if (enterTimer == 18) {
                    BlockState st = sl.m_8055_(door);
                    if (st.m_60734_() instanceof DoorBlock db) {
                        db.m_153165_(this, sl, st, door, true);
                        sl.m_5594_(null, door, SoundEvents.f_12627_, SoundSource.HOSTILE, 1.0f, 0.5f);
                        playTo(p, ModSounds.VISITOR_HUM.get(), 0.6f, 0.55f);
                    }
                    doorWasOpen = true;
                }
                if (enterTimer >= 38) {
                    enterPhase = 1;
                    enterTimer = 0;
                    run.begin(this);
                    setDoorPhase(DOOR_PASS);
                }
            }
            case 1 -> {
                // He pauses 14 ticks facing the exit, then walks with a timer offset by 14;
                // crossing counts on arrival, after 260 ticks, or when stuck. Then he settles for
                // 10 ticks facing one step past the exit.
                if (enterTimer <= 14) {
                    DoorRun.halt(this);
                    faceTowards(run.exit().f_82479_, run.exit().f_82481_);
                } else if (!crossed) {
                    crossed = run.walkTo(this, run.exit(), PASS_SPEED, enterTimer - 14, false) || enterTimer > 260 || run.stuck(this, enterTimer, 25);
                } else {
                    DoorRun.release(this);
                    stopMoving();
                    faceTowards(run.exit().f_82479_ + run.travel().m_122429_(),
                            run.exit().f_82481_ + run.travel().m_122431_());
                    if (++settle >= 10) {
                        enterPhase = 2;
                        enterTimer = 0;
                        settle = 0;
                        crossed = false;
                        setDoorPhase(DOOR_CLOSE);
                    }
                }
            }
            default -> {
                stopMoving();
                faceTowards(run.exit().f_82479_ + run.travel().m_122429_(),
                        run.exit().f_82481_ + run.travel().m_122431_());
                // Closes at tick 16 only if the door is still open, then at 36 ends the entry and
                // turns hostile.
                if (enterTimer == 16) {
                    BlockState st = sl.m_8055_(door);
                    if (st.m_60734_() instanceof DoorBlock db && st.m_61143_(DoorBlock.f_52727_)) {
                        db.m_153165_(this, sl, st, door, false);
                        sl.m_5594_(null, door, SoundEvents.f_12626_, SoundSource.HOSTILE, 1.0f, 0.45f);
                    }
                }
                if (enterTimer >= 36) {
                    endEntering();
                    inside = true;
                    playTo(p, ModSounds.VISITOR_CRACK.get(), 0.9f, 0.6f);
                }
            }
        }
    }

    @Override
    protected void onHitByPlayer(ServerPlayer p) {
        // Being hit only triggers the hat tip; it starts no fight and changes no state.
        reactAction("tip_hat");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the door is written; mode, timers and entry phase are not.
        if (door != null) tag.m_128365_("SWDoor", NbtUtils.m_129224_(door));
    }
}
