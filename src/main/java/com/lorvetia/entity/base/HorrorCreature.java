package com.lorvetia.entity.base;

import com.lorvetia.anim.AnimLibrary;
import com.lorvetia.anim.core.Animator;
import com.lorvetia.anim.core.BonePose;
import com.lorvetia.horror.GlitchStyle;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.ScareDirector;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Shared base for the horror creatures: synced pose/door/glitch state,
 * movement-driven animation, the action channel, target tracking,
 * jumpscares and sounds. One creature = one small subclass.
 */
public abstract class HorrorCreature extends PathfinderMob implements GeoEntity {

    private static final EntityDataAccessor<Integer> POSE_ID =
            SynchedEntityData.m_135353_(HorrorCreature.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SUB =
            SynchedEntityData.m_135353_(HorrorCreature.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LAB_LOCO =
            SynchedEntityData.m_135353_(HorrorCreature.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LAB_POSE =
            SynchedEntityData.m_135353_(HorrorCreature.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> ECHO =
            SynchedEntityData.m_135353_(HorrorCreature.class, EntityDataSerializers.f_135035_);
    /** Current door phase (one of the DOOR_* constants). */
    private static final EntityDataAccessor<Integer> DOOR =
            SynchedEntityData.m_135353_(HorrorCreature.class, EntityDataSerializers.f_135028_);
    /** Planned door frame + travel side. */
    private static final EntityDataAccessor<java.util.Optional<net.minecraft.core.BlockPos>> DOOR_POS =
            SynchedEntityData.m_135353_(HorrorCreature.class, EntityDataSerializers.f_135039_);
    private static final EntityDataAccessor<Integer> DOOR_DIR =
            SynchedEntityData.m_135353_(HorrorCreature.class, EntityDataSerializers.f_135028_);
    /** End of the current video glitch (masked future game-time; 0 = none). */
    private static final EntityDataAccessor<Integer> GLITCH_END =
            SynchedEntityData.m_135353_(HorrorCreature.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> GLITCH_STYLE =
            SynchedEntityData.m_135353_(HorrorCreature.class, EntityDataSerializers.f_135028_);
    /** Action event: ((gameTime & 0x7fffff) << 8) | (actionIndex + 1).
     *  The timestamp makes every send a new value, so clients see even the
     *  same action twice in a row as a change. An index outside the client's
     *  action list is ignored. */
    private static final EntityDataAccessor<Integer> ACTION_EVENT =
            SynchedEntityData.m_135353_(HorrorCreature.class, EntityDataSerializers.f_135028_);

    public static final int DOOR_NONE = 0;
    public static final int DOOR_OPEN = 1;
    public static final int DOOR_PASS = 2;
    public static final int DOOR_CLOSE = 3;
    public static final int DOOR_APPROACH = 4;

    /**
     * Order matters: these indices are sent to clients.
     */
    private static final List<String> BASE_ACTIONS = List.of("attack", "jumpscare", "spasm", "death");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    protected HorrorCreature(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_21530_();
        f_21364_ = 0;
    }

    /** Key of this creature's animation set in the {@link AnimLibrary}. */
    public abstract String creatureId();

    /** Creature-specific action names, appended to the base actions. */
    protected List<String> extraActions() { return List.of(); }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // -1 means "no lab override" and "no travel side". 0 means no action event and no glitch.
        this.f_19804_.m_135372_(POSE_ID, Pose.NORMAL.ordinal());
        this.f_19804_.m_135372_(SUB, 0);
        this.f_19804_.m_135372_(LAB_LOCO, -1);
        this.f_19804_.m_135372_(LAB_POSE, -1);
        this.f_19804_.m_135372_(ECHO, false);
        this.f_19804_.m_135372_(DOOR, DOOR_NONE);
        this.f_19804_.m_135372_(DOOR_POS, java.util.Optional.empty());
        this.f_19804_.m_135372_(DOOR_DIR, -1);
        this.f_19804_.m_135372_(ACTION_EVENT, 0);
        this.f_19804_.m_135372_(GLITCH_END, 0);
        this.f_19804_.m_135372_(GLITCH_STYLE, 0);
    }

    // ---- video glitch ----

    public int doorPhase() { return this.f_19804_.m_135370_(DOOR); }

    /** Start a {@link GlitchStyle} video-glitch on this creature for {@code ticks},
     *  play its sound to the watching player and send the screen effect. */
    public void glitch(GlitchStyle style, int ticks, @Nullable ServerPlayer to) {
        // Runs on the server only. Zero or negative durations do nothing.
        if (this.m_9236_().f_46443_ || ticks <= 0) return;
        this.f_19804_.m_135381_(GLITCH_STYLE, style.id);
        // Masked to 31 bits to match the masked clock in glitchLeft, so their difference stays
        // consistent across wrap.
        this.f_19804_.m_135381_(GLITCH_END, (int) ((this.m_9236_().m_46467_() + ticks) & 0x7fffffffL));
        if (to != null) {
            com.lorvetia.horror.HorrorSounds.playAt(to, style.sound(),
                    this.m_20182_().m_82520_(0, this.m_20206_() * 0.6, 0), style.volume,
                    0.95f + this.f_19796_.m_188501_() * 0.1f);
            // screen effect only when the player is nearby
            if (this.m_20270_(to) < 14f)
                ModNetwork.send(to, new ScreenEffectPacket(ScreenEffectPacket.GLITCH, GlitchStyle.pack(style, Math.min(ticks, 30))));
        }
    }

    /** Ticks of video glitch still running at this instant (client). */
    public float glitchLeft(float partialTick) {
        int end = this.f_19804_.m_135370_(GLITCH_END);
        if (end == 0) return 0f;
        long now = this.m_9236_().m_46467_() & 0x7fffffffL;
        // Both ends are 31-bit times. Once now passes end, the masked difference wraps to a huge
        // value and is rejected below. Example: end 100 and now 105 give 2147483643, which returns
        // 0. A glitch longer than 2000 ticks therefore reads as 0 from its start.
        long left = (end - now) & 0x7fffffffL;
        if (left > 2000) return 0f; // stale / wrapped
        return Math.max(0f, left - partialTick);
    }

    public com.lorvetia.horror.GlitchStyle glitchStyle() {
        return com.lorvetia.horror.GlitchStyle.byId(this.f_19804_.m_135370_(GLITCH_STYLE));
    }

    /** Server: lab drives the door phase directly. */
    public void labDoor(int phase) { setDoorPhase(phase); }

    protected void setDoorPhase(int phase) {
        // Writes only on change, so repeated calls do not resend the value.
        if (this.f_19804_.m_135370_(DOOR) != phase) this.f_19804_.m_135381_(DOOR, phase);
    }

    /** Server: publish the current door plan to clients (or clear it). */
    protected void setDoorPlan(@Nullable net.minecraft.core.BlockPos door,
                               @Nullable net.minecraft.core.Direction travel) {
        this.f_19804_.m_135381_(DOOR_POS, java.util.Optional.ofNullable(door));
        this.f_19804_.m_135381_(DOOR_DIR, travel == null ? -1 : travel.m_122416_());
    }

    /** Keep the hitbox narrow while passing through a door. */
    @Override
    public net.minecraft.world.entity.EntityDimensions m_6972_(net.minecraft.world.entity.Pose pose) {
        net.minecraft.world.entity.EntityDimensions d = super.m_6972_(pose);
        // Only narrows, never widens. The height is unchanged.
        return doorPhase() == DOOR_PASS ? net.minecraft.world.entity.EntityDimensions.m_20395_(Math.min(d.f_20377_, DOOR_BODY_WIDTH), d.f_20378_) : d;
    }

    /** Maximum body width while passing a door. */
    private static final float DOOR_BODY_WIDTH = 0.4f;

    @Nullable
    private DoorGeometry clientDoor;

    /** Client (render-side): frame geometry re-derived from the synced plan,
     *  cached until the plan changes. */
    @Nullable
    private DoorGeometry clientDoorGeometry() {
        java.util.Optional<net.minecraft.core.BlockPos> pos = this.f_19804_.m_135370_(DOOR_POS);
        int dir = this.f_19804_.m_135370_(DOOR_DIR);
        // No plan (or no side) also drops the cached geometry.
        if (pos.isEmpty() || dir < 0) { clientDoor = null; return null; }
        // Re-analysed only when the door position or travel side changes.
        if (clientDoor == null || !clientDoor.door.equals(pos.get()) || clientDoor.travel.m_122416_() != dir)
            clientDoor = DoorGeometry.analyze(this.m_9236_(), pos.get(), net.minecraft.core.Direction.m_122407_(dir));
        return clientDoor;
    }

    public Pose pose() {
        int lab = this.f_19804_.m_135370_(LAB_POSE);
        // A non-negative lab pose overrides the synced pose. Both values index Pose.values() and
        // must be valid ordinals.
        return Pose.values()[lab >= 0 ? lab : this.f_19804_.m_135370_(POSE_ID)];
    }
    public void setPoseState(Pose p) { this.f_19804_.m_135381_(POSE_ID, p.ordinal()); }

    public int sub() { return this.f_19804_.m_135370_(SUB); }
    public void setSub(int s) { this.f_19804_.m_135381_(SUB, s); }

    public boolean isEcho() { return this.f_19804_.m_135370_(ECHO); }
    public void setEcho(boolean e) { this.f_19804_.m_135381_(ECHO, e); }

    // ---- lab override (synced) ----------------------------------------------

    public boolean isLab() { return this.f_19804_.m_135370_(LAB_LOCO) >= 0 || this.f_19804_.m_135370_(LAB_POSE) >= 0; }

    /** Force locomotion and pose; null clears the respective override. */
    public void setLab(@Nullable Loco loco, @Nullable Pose pose) {
        this.f_19804_.m_135381_(LAB_LOCO, loco == null ? -1 : loco.ordinal());
        this.f_19804_.m_135381_(LAB_POSE, pose == null ? -1 : pose.ordinal());
    }

    // ---- client: animate from actual movement ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            updateClientLoco();
        } else if (this.f_19797_ % 4 == 0 && !isEcho() && this.m_6084_()
                && this.m_9236_().m_8055_(this.m_20183_()).m_60713_(com.lorvetia.registry.ModBlocks.SALT_LINE.get())) {
            onSalt(this.m_20183_());
        }
    }

    /** Stepping on salt: stop, thrash, and the salt line is destroyed. */
    protected void onSalt(net.minecraft.core.BlockPos salt) {
        this.m_21573_().m_26573_();
        // Puts the creature back at the horizontal position it held before this tick (the same
        // previous position updateClientLoco measures movement from), keeping its height.
        this.m_6034_(this.f_19854_, this.m_20186_(), this.f_19856_);
        // Horizontal velocity is cleared, vertical velocity kept.
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
        action("spasm");
        this.m_9236_().m_5594_(null, salt, net.minecraft.sounds.SoundEvents.f_11937_,
                net.minecraft.sounds.SoundSource.HOSTILE, 1f, 1.6f);
        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
            sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123790_,
                    salt.m_123341_() + .5, salt.m_123342_() + .3, salt.m_123343_() + .5, 20, .3, .2, .3, .02);
            sl.m_7471_(salt, false); // salt melts away
        }
    }

    /** A noisemaker went off; creatures may override. */
    public void onAlarm(net.minecraft.world.phys.Vec3 pos, @Nullable net.minecraft.world.entity.player.Player cause) {
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        age++;
        if (attackCooldown > 0) attackCooldown--;
        // a jumpscare from last tick's strike goes out one tick after its attack
        if (pendingJumpscare) { pendingJumpscare = false; action("jumpscare"); }
        // creatures loaded from disk (outside the lab) quietly remove themselves
        if (loadedFromDisk && vanishOnLoad) { m_146870_(); return; }
        // Age and attack cooldown still advance for lab creatures, because they were counted
        // above.
        if (isLab()) return; // lab-driven creatures run no AI
        // In the lab a creature hunting no one (one from an egg) waits for the lab instead.
        if (targetId == null && Boolean.getBoolean("lorvetia.animlab")) return;
        if (isEcho()) { tickEcho(); return; }
        tickCreature();
    }

    protected abstract void tickCreature();

    // ---- client look overrides ----
    /** Render opacity. 1 = opaque. */
    public float renderAlpha(float partialTick) { return 1f; }

    /** Render-scale the model. 1 = default. */
    public float renderScale() { return 1f; }

    /** Multiply the render brightness. 1 = untouched. */
    public float renderShade(float partialTick) { return 1f; }

    /** Which pose track to play — subclass hook. */
    protected String animPoseName() { return pose().name().toLowerCase(java.util.Locale.ROOT); }

    /** Optional pattern-group variant. null = canonical. */
    @Nullable
    protected String animVariant() { return null; }

    /** True to pass through cobwebs without being slowed. */
    protected boolean ignoresWebs() { return false; }

    @Override
    public void m_7601_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.phys.Vec3 motionMultiplier) {
        if (ignoresWebs() && state.m_60713_(net.minecraft.world.level.block.Blocks.f_50033_)) return;
        super.m_7601_(state, motionMultiplier);
    }

    /** True to use the crawl locomotion states instead of walking. */
    protected boolean wantsCrawl() { return false; }

    /** Smoothed horizontal speed (blocks per tick) above which the creature
     *  switches from walking to running. */
    protected double runThreshold() { return 0.19; }

    private double smoothVx;
    private double smoothVz;
    private Loco clientLoco = Loco.IDLE;

    // --- client: body-relative locomotion from smoothed horizontal velocity ---
    private void updateClientLoco() {
        double dx = this.m_20185_() - this.f_19854_;
        double dz = this.m_20189_() - this.f_19856_;
        // light smoothing so jitter doesn't flip gaits
        smoothVx = smoothVx * 0.55 + dx * 0.45;
        smoothVz = smoothVz * 0.55 + dz * 0.45;
        double speed = Math.sqrt(smoothVx * smoothVx + smoothVz * smoothVz);
        // signed velocity in the body frame (forward/side) + yaw rate for the animator
        float yk = this.f_20883_ * (float) (Math.PI / 180.0);
        // Forward and side components in the body frame, where forward is (-sin yaw, cos yaw).
        // Multiplying by 20 turns blocks/tick into blocks/second.
        float vf = (float) ((smoothVx * -net.minecraft.util.Mth.m_14031_(yk)
                + smoothVz * net.minecraft.util.Mth.m_14089_(yk)) * 20f);
        float vs = (float) ((smoothVx * net.minecraft.util.Mth.m_14089_(yk)
                + smoothVz * net.minecraft.util.Mth.m_14031_(yk)) * 20f);
        // Acceleration in blocks/s² from the change in per-second velocity, smoothed by 0.35. This
        // must run before animVf and animVs are overwritten below.
        animFwdAccel += (((vf - animVf) * 20f) - animFwdAccel) * 0.35f;
        animSideAccel += (((vs - animVs) * 20f) - animSideAccel) * 0.35f;
        animVf = vf; animVs = vs;
        // Body yaw change per tick, scaled by 20 to degrees per second.
        animYawRate = net.minecraft.util.Mth.m_14177_(this.f_20883_ - this.f_20884_) * 20f;
        animSpeed = (float) speed * 20f;
        boolean wasMoving = clientLoco.moving();
        // Hysteresis: movement starts above 0.02 blocks/tick but stops only below 0.008.
        boolean moving = wasMoving ? speed > 0.008 : speed > 0.02; // hysteresis: no stop/go flick
        if (wantsCrawl()) {
            clientLoco = moving ? Loco.CRAWL : Loco.CRAWL_IDLE;
            return;
        }
        if (!moving) { clientLoco = Loco.IDLE; return; }

        double run = runThreshold();
        // Running starts above the threshold and ends below 85% of it. With the default 0.19 that
        // means entering above 0.19 and leaving below 0.1615.
        if (clientLoco == Loco.RUN ? speed > run * 0.85 : speed > run) { clientLoco = Loco.RUN; return; }

        // Body-relative walk direction: forward under ±55°, backward over ±125°,
        // sideways in between.
        float yaw = this.f_20883_ * (float) (Math.PI / 180.0);
        double f = smoothVx * -net.minecraft.util.Mth.m_14031_(yaw) + smoothVz * net.minecraft.util.Mth.m_14089_(yaw);
        double l = smoothVx * net.minecraft.util.Mth.m_14089_(yaw) + smoothVz * net.minecraft.util.Mth.m_14031_(yaw);
        // atan2(side, forward): positive is left, negative is right, ±180 is backward.
        double ang = Math.toDegrees(Math.atan2(l, f)); // 0=fwd 90=left 180=back
        double a = Math.abs(ang);
        Loco dir;
        // sticky directions: leaving the current one needs 15° of extra margin
        double keep = 15;
        // A held direction keeps an extra 15°. Example: walking forward continues up to 70°, while
        // a fresh choice at 60° is left.
        if (clientLoco == Loco.WALK_FORWARD && a < 55 + keep) dir = Loco.WALK_FORWARD;
        else if (clientLoco == Loco.WALK_BACKWARD && a > 125 - keep) dir = Loco.WALK_BACKWARD;
        else if (clientLoco == Loco.WALK_LEFT && ang > 55 - keep && ang < 125 + keep) dir = Loco.WALK_LEFT;
        else if (clientLoco == Loco.WALK_RIGHT && ang < -55 + keep && ang > -125 - keep) dir = Loco.WALK_RIGHT;
        else if (a < 55) dir = Loco.WALK_FORWARD;
        else if (a > 125) dir = Loco.WALK_BACKWARD;
        else dir = ang > 0 ? Loco.WALK_LEFT : Loco.WALK_RIGHT;
        clientLoco = dir;
    }

    public Loco loco() {
        int lab = this.f_19804_.m_135370_(LAB_LOCO);
        // Lab locomotion wins over the client's movement-derived gait. It must be a valid Loco
        // ordinal.
        return lab >= 0 ? Loco.values()[lab] : clientLoco;
    }

    // ---- the animation driver: one AnimLibrary.CreatureSet per creature -----
    @Nullable
    private Animator animator;
    private int animatorGen = -1;
    private float lastAnimAge = Float.NaN;
    private final Animator.Input animIn = new Animator.Input();
    @Nullable private String pendingAction;
    private float pendingStart;
    /** Death is queued at most once per entity. */
    private boolean deathQueued;
    private float animSpeed, animVf, animVs, animFwdAccel, animSideAccel, animYawRate;

    private List<String> actionNames;

    private List<String> actionNames() {
        if (actionNames == null) {
            List<String> l = new java.util.ArrayList<>(BASE_ACTIONS);
            // Base actions come first and duplicates are dropped. The resulting index is what
            // travels in ACTION_EVENT, so server and client must build the same list in the same
            // order.
            for (String s : extraActions()) if (!l.contains(s)) l.add(s);
            actionNames = l;
        }
        return actionNames;
    }

    /** The animator for this creature, rebuilt when the library reloads. */
    @Nullable
    public Animator animator() {
        // Rebuilt whenever AnimLibrary.generation changes. A missing creature set yields null, and
        // the lookup is retried only on the next generation change.
        if (animator == null || animatorGen != AnimLibrary.generation) {
            AnimLibrary.CreatureSet set = AnimLibrary.get(creatureId());
            animator = set == null ? null : set.create();
            animatorGen = AnimLibrary.generation;
            // A fresh animator must not inherit the old frame time.
            lastAnimAge = Float.NaN;
        }
        return animator;
    }

    /** The creature's sampled bone pose for this frame (null = no library). */
    @Nullable
    public BonePose animPose(float partialTick) {
        Animator an = animator();
        if (an == null) return null;
        float age = this.f_19797_ + partialTick;
        // The first frame after a (re)build has no previous age and uses 1/60 s. Otherwise ticks
        // are divided by 20 to get seconds, never negative.
        float dt = Float.isNaN(lastAnimAge) ? 1f / 60f : Math.max(0f, (age - lastAnimAge) / 20f);
        lastAnimAge = age;
        if (pendingAction != null) {
            // Elapsed seconds since the action began. Clamped so a start in the future plays from
            // 0.
            an.trigger(pendingAction, Math.max(0f, (age - pendingStart) / 20f));
            pendingAction = null;
        }
        Loco l = loco();
        Animator.Input in = animIn;
        in.loco = l.legs;
        in.pose = animPoseName();
        in.variant = animVariant();
        in.door = doorPhase();
        DoorGeometry dg = in.door != DOOR_NONE ? clientDoorGeometry() : null;
        if (dg != null) {
            // position along the door's travel axis at the interpolated position
            in.doorS = (float) dg.along(this.m_20318_(partialTick));
            in.zoneA = (float) dg.zoneA;
            in.zoneB = (float) dg.zoneB;
            in.clear = (float) dg.clear;
        } else in.clear = Float.NaN;
        // a lab creature passing a door ducks even before the client has the door plan
        in.duckForce = isLab() && in.door == DOOR_PASS && dg == null ? 1f : -1f;
        in.moving = l.moving();
        in.speed = animSpeed;
        in.fwdAccel = animFwdAccel;
        in.sideAccel = animSideAccel;
        in.yawRate = animYawRate;
        in.dummy = this.clientOnly;
        return an.update(in, dt);
    }

    private void queueAction(String name, float ageTicks) {
        if (name.equals("death")) {
            // Death can arrive from the action channel and from every client death tick. Only the
            // first request is queued.
            if (deathQueued) return;
            deathQueued = true;
        }
        pendingAction = name;
        // Stores the start as a tick count. animPose turns it into elapsed seconds at render time,
        // so an action that arrives late joins mid-way.
        pendingStart = this.f_19797_ - ageTicks;
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // the bounding box follows the door phase on both sides
        if (key == DOOR) this.m_6210_();
        if (key == ACTION_EVENT && this.m_9236_().f_46443_) {
            int v = this.f_19804_.m_135370_(ACTION_EVENT);
            if (v == 0) return;
            List<String> names = actionNames();
            int idx = (v & 0xff) - 1;
            if (idx < 0 || idx >= names.size()) return; // unknown action: ignore
            // Action timestamps are 23-bit game times, so the age is taken modulo 2^23. A value
            // above half that range means the stamp lies in the future and counts as negative; it
            // is then clamped to 0. Example: stamp 0x7ffffe and now 0x000001 give (1 - 0x7ffffe) &
            // 0x7fffff = 3 ticks.
            int age = (int) (((this.m_9236_().m_46467_() & 0x7fffff) - (v >>> 8)) & 0x7fffff);
            if (age > 0x3fffff) age -= 0x800000;
            queueAction(names.get(idx), Math.max(0, age));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Echoes play spasm instead of the death action.
        if (!this.m_9236_().f_46443_ && !isEcho()) action("death");
        else if (!this.m_9236_().f_46443_) action("spasm");
    }

    /** Death countdown: once the death animation has had time to play
     *  (16 ticks for echoes, 44 otherwise) the body is removed with a puff of particles. */
    protected void m_6153_() {
        this.f_20919_++;
        // Re-queued on each client death tick so the animation starts even if the synced event
        // never arrived. deathQueued keeps only the first.
        if (this.m_9236_().f_46443_ && !isEcho()) queueAction("death", 0f);
        int end = isEcho() ? 16 : 44;
        // Removal happens on the server only, once the countdown ends, and only if the entity is
        // not already removed.
        if (this.f_20919_ >= end && !this.m_9236_().f_46443_ && !this.m_213877_()) {
            if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_,
                        this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.4, this.m_20189_(), 24,
                        this.m_20205_() * 0.6, this.m_20206_() * 0.3, this.m_20205_() * 0.6, 0.02);
            this.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.KILLED);
        }
    }

    // ---- piggyback action channel: server selects, clients run --------------

    /** Tick each action was last sent; repeats within 4 ticks are dropped. */
    private final Map<String, Integer> lastActionTick = new HashMap<>();
    /** Number of actions sent on the channel. */
    private int actionsSent;

    /** How many times this creature has fired the action channel. */
    public int actionsSent() { return actionsSent; }

    /** Ask every watching client to play this action. The same action is not
     *  re-sent within 4 ticks, except death. */
    public void action(String name) {
        // The client queues any name locally, with no index check and no throttle.
        if (this.m_9236_().f_46443_) { // client plays it locally
            queueAction(name, 0f);
            return;
        }
        // On the server, names outside the action list are silently not sent.
        int idx = actionNames().indexOf(name);
        if (idx < 0) return;
        int now = this.f_19797_;
        Integer last = lastActionTick.get(name);
        // Death is exempt from the 4-tick repeat gate.
        if (last != null && now - last < 4 && !name.equals("death")) return;
        lastActionTick.put(name, now);
        actionsSent++;
        // the timestamp makes even a repeated action a fresh value
        this.f_19804_.m_135381_(ACTION_EVENT,
                ((int) ((this.m_9236_().m_46467_() & 0x7fffff) << 8)) | (idx + 1));
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    // --- AI: target + game state ---
    @Nullable
    protected UUID targetId;
    protected int age = 0;

    protected int attackCooldown;
    /** When set, a creature loaded from disk outside the lab removes itself. */
    protected boolean vanishOnLoad = true;
    private boolean loadedFromDisk;

    /** Client-side display dummy: not pickable, flagged to the animator. */
    public boolean clientOnly;

    @Nullable
    protected ServerPlayer target() {
        if (targetId != null && m_9236_() instanceof ServerLevel sl) {
            Player p = sl.m_46003_(targetId);
            // Returns null, while keeping targetId, when the player is not in this level or fails
            // either check.
            return p instanceof ServerPlayer sp && (sp.m_6084_() && !sp.m_5833_()) ? sp : null;
        }
        return null;
    }

    public void setTarget(ServerPlayer p) { targetId = p.m_20148_(); }

    public boolean isHunting(UUID player) { return player.equals(targetId); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The flag lets a reload restore both overrides. Without it the creature counts as loaded
        // from disk.
        tag.m_128379_("SWLab", isLab());
        tag.m_128405_("SWLabLoco", this.f_19804_.m_135370_(LAB_LOCO));
        tag.m_128405_("SWLabPose", this.f_19804_.m_135370_(LAB_POSE));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // lab entities keep their overrides across reloads
        if (tag.m_128471_("SWLab")) {
            this.f_19804_.m_135381_(LAB_LOCO, tag.m_128451_("SWLabLoco"));
            this.f_19804_.m_135381_(LAB_POSE, tag.m_128451_("SWLabPose"));
        } else {
            loadedFromDisk = true;
        }
    }

    /** Never despawns by distance. */
    @Override
    public boolean m_6785_(double distSq) { return false; }
    /** Not removed on peaceful difficulty. */
    @Override
    protected boolean m_8028_() { return false; }

    @Override
    public boolean m_6094_() { return false; } // not pushable

    protected void m_7324_(Entity entity) {}

    public boolean m_6052_() { return false; }

    protected SoundEvent m_7515_() { return null; }

    protected SoundEvent m_7975_(DamageSource s) { return null; }

    protected SoundEvent m_5592_() { return null; }

    protected void m_7355_(BlockPos pos, BlockState state) {}

    public boolean m_142535_(float d, float m, DamageSource s) { return false; }

    /**
     * Client-only display dummies cannot be picked.
     */
    public boolean m_6087_() { return !clientOnly; }

    /**
     * Between 3 and 5 hits before doneFighting reports true.
     */
    protected int hitsLeft = 3 + (int) (Math.random() * 3.0);
    private static final int SCARE_COOLDOWN = 1800;
    private static final int REACTION_GAP = 12;
    /** Jumpscare action to send on the next AI tick, after a strike's attack. */
    private boolean pendingJumpscare;

    protected void jumpscare(ServerPlayer p, int type) {
        action("jumpscare");
        ScareDirector.full(p, type);
    }

    protected boolean strike(ServerPlayer p, float damage, int scareType, float reach) {
        if (attackCooldown > 0 || m_20270_(p) > reach) return false; 
        // Cooldown of 22 to 35 ticks between strikes.
        attackCooldown = 22 + f_19796_.m_188503_(14);               
        action("attack");
        faceEntity(p);
        p.m_6469_(m_269291_().m_269333_(this), damage);
        hitsLeft--;
        // The extra jumpscare action plays (on the next tick) only when ScareDirector.onEncounter returns true.
        if (ScareDirector.onEncounter(p, scareType, isInView(p))) pendingJumpscare = true;
        return true;
    }

    protected boolean doneFighting() { return hitsLeft <= 0; }

    // --- detection helpers ----------------------------------------------------

    /** Dot product of the player's view direction and the direction to this creature. */
    public double lookDot(Player p) {
        Vec3 view = p.m_20252_(1.0F).m_82541_();
        // Aims at 75% of body height. canSee casts to 80%.
        Vec3 toMe = new Vec3(m_20185_() - p.m_20185_(), m_20227_(0.75) - p.m_20188_(), m_20189_() - p.m_20189_())
                .m_82541_();
        return view.m_82526_(toMe);
    }

    /**
     * 0.972 is the cosine of about 13.6°, so this means almost dead centre of view. 0.55 (below)
     * is about 56.6° off the view axis.
     */
    public boolean isStaredAt(Player p) { return lookDot(p) > 0.972 && canSee(p); }

    public boolean isInView(Player p) { return lookDot(p) > 0.55 && canSee(p); }

    /** Unobstructed line of sight from the player's eyes to this creature. */
    public boolean canSee(Player p) {
        Vec3 from = p.m_146892_();
        Vec3 to = new Vec3(m_20185_(), m_20227_(0.8), m_20189_());
        // Visual block shapes block the ray. Fluids never do.
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, p))
                .m_6662_() == HitResult.Type.MISS;
    }

    // --- movement helpers ------------------------------------------------------

    public void faceEntity(Entity e) {
        faceTowards(e.m_20185_(), e.m_20189_());
        m_21563_().m_24960_(e, 30.0F, 30.0F);
    }

    /** Turn body and head towards the point, limited per call. */
    public void faceTowards(double x, double z) {
        double dx = x - m_20185_();
        double dz = z - m_20189_();
        // 57.29... is 180/π. Subtracting 90 converts the atan2 angle to entity yaw.
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
        float cur = m_146908_();
        // The body turns at most 12° per call and the head 20°, so several calls are needed for
        // large turns.
        float next = Mth.m_14148_(cur, yaw, 12.0F);
        m_146922_(next);
        f_20883_ = next;
        f_20885_ = Mth.m_14148_(f_20885_, yaw, 20.0F);
    }

    protected void stopMoving() {
        m_21573_().m_26573_();
        m_20334_(0.0, m_20184_().f_82480_, 0.0);
    }

    /** Move horizontally along {@code dir} without pathfinding, jumping when blocked. */
    protected void manualMove(Vec3 dir, double speed, @Nullable Entity faceTarget) {
        m_21573_().m_26573_();
        Vec3 flat = new Vec3(dir.f_82479_, 0.0, dir.f_82481_);
        // A zero or near-zero direction is ignored instead of being normalised.
        if (flat.m_82556_() < 0.0001) return;
        flat = flat.m_82541_().m_82490_(speed);
        m_20334_(flat.f_82479_, m_20184_().f_82480_, flat.f_82481_);
        // Jumps only when blocked horizontally while standing on the ground.
        if (f_19862_ && m_20096_()) m_6135_();
        if (faceTarget != null) faceEntity(faceTarget);
        else faceTowards(m_20185_() + flat.f_82479_, m_20189_() + flat.f_82481_);
    }

    // --- sounds ---------------------------------------------------------------
    protected void playTo(ServerPlayer p, SoundEvent s, float vol, float pitch) {
        HorrorSounds.playAt(p, s, m_20182_().m_82520_(0, m_20206_() * 0.8, 0), vol, pitch);
    }

    // --- echo: chases the nearest player within 48 blocks and strikes when close;
    // vanishes when no player is near or after a minute.
    protected void tickEcho() {
        Player p = this.m_9236_().m_45930_(this, 48);
        // age counts AI ticks, so 1200 is one minute at 20 ticks per second.
        if (p == null || age > 20 * 60) { this.m_146870_(); return; }
        setPoseState(Pose.AGITATED);
        this.m_21573_().m_5624_(p, 1.3);
        // Strikes at most once every 20 ticks while within 2.2 blocks.
        if (this.m_20270_(p) < 2.2 && age % 20 == 0) {
            action("attack");
            p.m_6469_(this.m_269291_().m_269333_(this), 4f);
        }
    }

    // ---- damage: only bypass-invulnerability damage and echoes really get hurt ----
    private int lastReaction = -1000;
    protected boolean firstHit = true;

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Every other source is absorbed (false) unless this is an echo, yet player hits still
        // trigger onHitByPlayer.
        if (!source.m_269533_(DamageTypeTags.f_268738_) && !isEcho()) {
            if (!m_9236_().f_46443_ && source.m_7639_() instanceof ServerPlayer p) {
                // A burst is measured from its first reacting hit, because lastReaction moves only
                // when a reaction fires. Example: hits at ticks 0, 5, 11 and 12 react at 0 and 12
                // only.
                firstHit = f_19797_ - lastReaction >= REACTION_GAP;
                if (firstHit) lastReaction = f_19797_;
                onHitByPlayer(p);
            }
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /** Play the action only for the first hit of a burst. */
    protected void reactAction(String name) {
        if (firstHit) action(name);
    }

    /**
     * Goes straight to the parent damage handling and skips the absorb rule above.
     */
    protected boolean realHurt(DamageSource source, float amount) {
        return super.m_6469_(source, amount);
    }

    protected void onHitByPlayer(ServerPlayer p) {
        reactAction("spasm");
    }
}
