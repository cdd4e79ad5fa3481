/*
 * Spawns short-lived creatures and copies of the local player that exist only in the client level,
 * then updates and discards them every tick. spawn adds each entity to the level with a fresh
 * negative id and records an Illusion holding its timer, drift and movement state in the shared
 * ACTIVE list. tick first spawns packets queued in LATER, then walks ACTIVE, judging each illusion
 * by how directly and how unobstructed the player looks at it and by distance. Player copies go
 * through tickDoppel instead, whose return code chooses quiet or startling removal and which may
 * queue follow-up packets for the next tick.
 */
package com.lorvetia.client;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.network.IllusionPacket;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModSounds;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Brief local-only illusions driven by {@link IllusionPacket}. These
 * entities exist only in the client level and are removed again when the
 * player looks at them, comes close, or their time runs out.
 */
public final class ClientIllusions {

    /**
     * Per-illusion state, one per ACTIVE entry; remaining counts down every tick and may go
     * negative, seenTicks counts ticks spent being looked at, and anchor, playerStart, axis,
     * history and walkLeft serve only the player-copy behaviours.
     */
    private static final class Illusion {
        final Entity entity;
        final int type;
        int remaining;
        int seenTicks;
        final Vec3 drift;
        Vec3 anchor = Vec3.f_82478_, playerStart = Vec3.f_82478_;
        Vec3 axis = new Vec3(1, 0, 0);
        final ArrayDeque<Vec3> history = new ArrayDeque<>();
        boolean breathed;
        int walkLeft, turnAt;
        Illusion(Entity e, int type, int d, Vec3 drift) {
            entity = e; this.type = type; remaining = d; this.drift = drift;
        }
    }

    /**
     * spawn refuses new entries once this holds more than five, so it never grows past six.
     */
    private static final List<Illusion> ACTIVE = new ArrayList<>();
    /**
     * Filled by tickDoppel while tick is iterating ACTIVE, and spawned at the start of the next
     * tick, because adding to ACTIVE during that iteration would make the open iterator fail.
     */
    private static final List<IllusionPacket> LATER = new ArrayList<>();
    private static final Random RNG = new Random();
    /**
     * Decremented once per spawn call, so ids run -7,000,000, -7,000,001 and so on and stay
     * distinct within the session.
     */
    private static int nextId = -7_000_000;

    @Nullable
    private static EntityType<? extends HorrorCreature> typeOf(int kind) {
        return switch (kind) {
            case 1 -> ModEntities.VISITOR.get();
            case 2 -> ModEntities.HANGED.get();
            case 3 -> ModEntities.STITCHED.get();
            case 4 -> ModEntities.ARCHIVIST.get();
            case 5 -> ModEntities.JAILER.get();
            case 6 -> ModEntities.CHOIR.get();
            default -> null;
        };
    }

    /**
     * Does nothing without a level and a local player, or while more than five illusions are
     * active.
     */
    public static void spawn(IllusionPacket p) {
        var mc = Minecraft.m_91087_();
        var level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null || ACTIVE.size() > 5) return;
        // Taken before the kind is checked, so a packet whose kind has no creature type still uses
        // up an id.
        int id = nextId--;
        Entity e;
        if (p.kind() == 7) {
            var rp = new DoppelgangerPlayer(level, mc.f_91074_.m_36316_());
            rp.m_20234_(id);
            rp.m_7678_(p.x(), p.y(), p.z(), p.yaw(), 0);
            // Body and head yaw and their previous-tick copies all get the packet yaw, so the
            // first frame does not interpolate from a different facing.
            rp.f_20883_ = rp.f_20884_ = p.yaw(); rp.f_20885_ = rp.f_20886_ = p.yaw();
            level.m_104630_(id, rp);
            e = rp;
        } else {
            var type = typeOf(p.kind());
            var c = type == null ? null : type.m_20615_(level);
            if (c == null) return;
            c.clientOnly = true;
            c.m_20234_(id);
            c.m_7678_(p.x(), p.y(), p.z(), p.yaw(), 0);
            c.f_20883_ = c.f_20884_ = p.yaw(); c.f_20885_ = c.f_20886_ = p.yaw();
            c.m_20242_(true);
            c.f_19794_ = true;
            if (p.kind() == 2) c.setSub(1);
            c.setPoseState(switch (p.type()) {
                case 2 -> Pose.TILT;
                case 3 -> Pose.SPECIAL;
                case 4 -> Pose.AGITATED;
                default -> Pose.OBSERVE;
            });
            level.m_104627_(id, c);
            e = c;
        }
        Vec3 drift = Vec3.f_82478_;
        // Type 4 slides slowly sideways relative to its facing.
        if (p.type() == 4) {
            // Sideways drift of 0.10 blocks per tick; with yaw 0, a is 90 degrees and the step is
            // (-0.10, 0, 0).
            float a = (float) Math.toRadians(p.yaw() + 90);
            drift = new Vec3(-Math.sin(a), 0, Math.cos(a)).m_82490_(0.10);
        }
        var ill = new Illusion(e, p.type(), p.duration(), drift);
        if (e instanceof DoppelgangerPlayer d) {
            ill.anchor = d.m_20182_();
            ill.playerStart = mc.f_91074_.m_20182_();
            // Default mirror axis is the horizontal unit vector from the copy toward the player;
            // the length check skips normalising when both stand at almost the same spot, keeping
            // (1, 0, 0).
            Vec3 ax = new Vec3(mc.f_91074_.m_20185_() - d.m_20185_(), 0, mc.f_91074_.m_20189_() - d.m_20189_());
            if (ax.m_82556_() > 1.0E-4) ill.axis = ax.m_82541_();
            // The walker heads along its packet facing instead: yaw 0 gives (0, 0, 1), yaw 90
            // gives (-1, 0, 0), for 70 to 109 ticks.
            if (p.type() == 7) {
                float yr = (float) Math.toRadians(p.yaw());
                ill.axis = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
                ill.walkLeft = 70 + RNG.nextInt(40);
            }
            // Copies of the player's held items, so later changes to the player's own stacks do
            // not show on the copy.
            d.m_8061_(EquipmentSlot.MAINHAND, mc.f_91074_.m_21205_().m_41777_());
            d.m_8061_(EquipmentSlot.OFFHAND, mc.f_91074_.m_21206_().m_41777_());
        }
        ACTIVE.add(ill);
    }

    static void tick(Minecraft mc) {
        if (!LATER.isEmpty()) {
            // LATER is cleared before spawning, so each queued packet is spawned once.
            var now = new ArrayList<>(LATER);
            LATER.clear();
            now.forEach(ClientIllusions::spawn);
        }
        if (ACTIVE.isEmpty()) return;
        var player = mc.f_91074_;
        var level = mc.f_91073_;
        var it = ACTIVE.iterator();
        while (it.hasNext()) {
            var i = it.next();
            // Counted down before any check, so a duration of 1 is already expired on the first
            // tick.
            i.remaining--;
            Entity e = i.entity;
            // Entries are dropped without discarding when the player or level is gone, the entity
            // belongs to another level, or it was already removed.
            if (player == null || level == null || e.m_9236_() != level || e.m_213877_()) {
                it.remove();
                continue;
            }
            // Reference comparison: only illusions given a new drift vector in spawn (type 4)
            // move.
            if (i.drift != Vec3.f_82478_)
                e.m_6034_(e.m_20185_() + i.drift.f_82479_, e.m_20186_(), e.m_20189_() + i.drift.f_82481_);
            double dot = lookDot(player, e);
            boolean los = lineOfSight(level, player, e);
            // Base rule for every illusion: time is up and the player faces more than 60 degrees
            // away, since lookDot is a cosine and cos 60 is 0.5.
            boolean remove = i.remaining <= 0 && dot < 0.5;
            // Player copies skip the creature rules below, including the 2.5-block and -600
            // limits.
            if (e instanceof DoppelgangerPlayer d) {
                int end = tickDoppel(i, d, player, level, dot, los);
                limitHead(d);
                if (end != 0) {
                    if (end == 2) ClientHorror.screenEffect(0, 8);
                    level.m_171642_(e.m_19879_(), Entity.RemovalReason.DISCARDED);
                    it.remove();
                }
                continue;
            }
            // Any creature vanishes once the player is within 2.5 blocks.
            if (player.m_20270_(e) < 2.5) remove = true;
            switch (i.type) {
                case 0, 3 -> {
                    // 0.965 is roughly within 15 degrees of centre; type 3 goes after 5 such
                    // ticks, type 0 after 11, and both go inside 10 blocks.
                    if (dot > 0.965 && los) i.seenTicks++;
                    if (i.seenTicks > (i.type == 3 ? 4 : 10)) remove = true;
                    if (player.m_20270_(e) < 10) remove = true;
                }
                case 1 -> {
                    // Goes at the first glance within about 32 degrees, or at expiry even while
                    // watched.
                    if (dot > 0.85 || i.remaining <= 0) remove = true;
                }
                case 2 -> {
                    // A loose 0.45 (about 63 degrees) cone; four watched ticks remove it.
                    if (dot > 0.45 && los) i.seenTicks++;
                    if (i.seenTicks > 3 || i.remaining <= 0) remove = true;
                }
                case 4 -> {
                    // Needs about 16 degrees and 15 watched ticks, otherwise only the shared rules
                    // apply.
                    if (dot > 0.96 && los) i.seenTicks++;
                    if (i.seenTicks > 14) remove = true;
                }
                default -> {}
            }
            // Cap: an illusion kept in view after expiry is removed 600 ticks later anyway.
            if (i.remaining < -600) remove = true;
            if (remove) {
                level.m_171642_(e.m_19879_(), Entity.RemovalReason.DISCARDED);
                it.remove();
            }
        }
    }

    /** Behaviours for the doubled-player illusions; returns 0 continue,
     *  1 vanish quietly, 2 vanish with a scare. */
    private static int tickDoppel(Illusion i, DoppelgangerPlayer d, Player player,
                                  ClientLevel level, double dot, boolean los) {
        double dist = player.m_20270_(d);
        switch (i.type) {
            case 1 -> {             // snaps its head towards the player
                // Head turns up to 30 degrees per tick; leaves at expiry or at a glance within
                // about 32 degrees.
                faceHead(d, player, 30);
                return (i.remaining <= 0 || dot > 0.85) ? 1 : 0;
            }
            case 3 -> {
                faceHead(d, player, 2);
                // Fifty-one ticks watched within about 26 degrees ends with a scare.
                if (dot > 0.9 && los) i.seenTicks++;
                if (i.seenTicks > 50) return 2;
                return (i.remaining <= 0 && dot < 0.5) ? 1 : 0;
            }
            case 5 -> {             // delayed copy of the player, mirrored across the axis
                // Positions are buffered so, once nine are stored, the oldest is taken, replaying
                // the player 8 ticks late; the horizontal offset from playerStart is reflected as
                // v minus 2(v dot n)n, so with axis (1, 0, 0) an offset of (2, 0, 3) becomes (-2,
                // 0, 3) from the anchor, while height is copied unmirrored. Look direction, pitch,
                // crouch, pose and swing use the current player values.
                i.history.addLast(player.m_20182_());
                if (i.history.size() > 8) {
                    Vec3 p = i.history.pollFirst();
                    Vec3 dp = p.m_82546_(i.playerStart);
                    Vec3 n = i.axis;
                    Vec3 flat = new Vec3(dp.f_82479_, 0, dp.f_82481_);
                    Vec3 m = flat.m_82546_(n.m_82490_(2 * flat.m_82526_(n)));
                    d.m_6034_(i.anchor.f_82479_ + m.f_82479_, i.anchor.f_82480_ + dp.f_82480_, i.anchor.f_82481_ + m.f_82481_);
                    Vec3 look = player.m_20252_(1);
                    Vec3 lf = new Vec3(look.f_82479_, 0, look.f_82481_);
                    Vec3 ml = lf.m_82546_(n.m_82490_(2 * lf.m_82526_(n)));
                    // Turns a horizontal direction into yaw: (0, 0, 1) gives 90 minus 90, that is
                    // 0.
                    float yaw = (float) (Math.atan2(ml.f_82481_, ml.f_82479_) * 180 / Math.PI) - 90;
                    d.f_20886_ = d.f_20885_; d.f_20885_ = yaw; d.m_146922_(yaw);
                    d.f_19860_ = d.m_146909_(); d.m_146926_(player.m_146909_());
                    d.m_20260_(player.m_6144_());
                    d.m_20124_(player.m_20089_());
                    if (player.f_20911_ && !d.f_20911_) d.m_6674_(InteractionHand.MAIN_HAND);
                }
                if (dot > 0.95 && los) i.seenTicks++;
                // Scares when the player comes within 6 blocks or has watched it for 161 ticks.
                if (dist < 6) return 2;
                if (i.seenTicks > 160) return 2;
                return (i.remaining <= 0 && dot < 0.5) ? 1 : 0;
            }
            case 6 -> {             // approaches while unwatched
                boolean watched = dot > 0.5 && los;
                // Moves only while unwatched and beyond 1.4 blocks; the step is min(0.16, dist
                // minus 1.3), so at 1.35 blocks it moves only 0.05 and stops near 1.3.
                if (!watched && dist > 1.4) {
                    Vec3 to = new Vec3(player.m_20185_() - d.m_20185_(), 0,
                            player.m_20189_() - d.m_20189_()).m_82541_().m_82490_(Math.min(0.16, dist - 1.3));
                    double y = d.m_20186_();
                    BlockPos feet = BlockPos.m_274561_(d.m_20185_() + to.f_82479_, y + 0.1, d.m_20189_() + to.f_82481_);
                    // A solid block at the next foot position lifts it onto that block; otherwise
                    // it drops through up to three empty blocks below.
                    if (!level.m_8055_(feet).m_60812_(level, feet).m_83281_()) {
                        y = feet.m_123342_() + 1;
                    } else {
                        for (int k = 0; k < 3 && level
                                .m_8055_(feet.m_7495_()).m_60812_(level, feet.m_7495_()).m_83281_(); k++) {
                            feet = feet.m_7495_();
                            y = feet.m_123342_();
                        }
                    }
                    d.m_6034_(d.m_20185_() + to.f_82479_, y, d.m_20189_() + to.f_82481_);
                    float want = (float) (Math.atan2(player.m_20189_() - d.m_20189_(),
                            player.m_20185_() - d.m_20185_()) * 180 / Math.PI) - 90;
                    d.m_146922_(want); d.f_20883_ = want; d.f_20886_ = d.f_20885_; d.f_20885_ = want;
                    // breathed makes the sound play once per illusion.
                    if (dist < 2.2 && !i.breathed) {
                        i.breathed = true;   // a breath within arm's reach
                        level.m_7785_(d.m_20185_(), d.m_20188_(), d.m_20189_(),
                                ModSounds.BREATHING.get(), SoundSource.HOSTILE, 0.9f, 0.85f, false);
                    }
                }
                // The scare applies even while watched, but quiet expiry waits until it is
                // unwatched.
                if (dist < 2.4) return 2;     // close enough to startle
                return (i.remaining <= 0 && !watched) ? 1 : 0;
            }
            case 7 -> {             // walks a straight line, then watches
                // Walks 0.13 blocks per tick, 9.1 to about 14.2 blocks in total, climbing one
                // solid block or stepping down one when the block below is empty.
                if (i.walkLeft > 0) {
                    i.walkLeft--;
                    Vec3 step = i.axis.m_82490_(0.13);
                    double y = d.m_20186_();
                    BlockPos feet = BlockPos.m_274561_(d.m_20185_() + step.f_82479_, y + 0.1, d.m_20189_() + step.f_82481_);
                    if (!level.m_8055_(feet).m_60812_(level, feet).m_83281_())
                        y = feet.m_123342_() + 1;
                    else if (level.m_8055_(feet.m_7495_()).m_60812_(level, feet.m_7495_()).m_83281_())
                        y -= 1;
                    d.m_6034_(d.m_20185_() + step.f_82479_, y, d.m_20189_() + step.f_82481_);
                    float yaw = (float) (Math.atan2(step.f_82481_, step.f_82479_) * 180 / Math.PI) - 90;
                    d.m_146922_(yaw); d.f_20883_ = yaw; d.f_20886_ = d.f_20885_; d.f_20885_ = yaw;
                    if (i.walkLeft == 0) i.turnAt = i.remaining;
                } else {
                    faceHead(d, player, 1.1f);   // turns gradually and watches
                    if (dot > 0.93 && los) i.seenTicks++;
                    if (i.seenTicks > 50) return 2;
                }
                // In either phase, getting within 8 blocks makes it vanish quietly.
                if (dist < 8) return 1;
                return (i.remaining <= 0 && dot < 0.5) ? 1 : 0;
            }
            case 8 -> {
                faceHead(d, player, 2.5f);
                // Within 9 blocks it queues a new packet at its own position and facing for the
                // next tick, plays the mimic sound, and vanishes.
                if (dist < 9) {
                    // Queue a follow-up illusion in its place.
                    LATER.add(new IllusionPacket(1, 6, d.m_20185_(), d.m_20186_(), d.m_20189_(),
                            d.m_146908_(), 8));
                    level.m_7785_(d.m_20185_(), d.m_20188_(), d.m_20189_(),
                            ModSounds.CHOIR_MIMIC.get(), SoundSource.HOSTILE, 1.2f, 0.8f, false);
                    return 1;
                }
                return (i.remaining <= 0 && dot < 0.5) ? 1 : 0;
            }
            default -> {
                faceHead(d, player, 1.5f);
                if (dot > 0.95 && los) i.seenTicks++;
                // Ends after 46 watched ticks or inside 9 blocks, with a scare only if the player
                // is facing it within about 26 degrees at that moment.
                if (i.seenTicks > 45 || dist < 9) return dot > 0.9 ? 2 : 1;
                return (i.remaining <= 0 && dot < 0.5) ? 1 : 0;
            }
        }
    }

    /** Keeps the head within 60 degrees of the body by turning the body
     *  along with it. */
    private static void limitHead(DoppelgangerPlayer d) {
        float diff = Mth.m_14177_(d.f_20885_ - d.f_20883_);
        if (Math.abs(diff) > 60) {
            // Example: head 100 degrees right of body gives over 40, so the body turns 40 and the
            // gap returns to 60; the previous body yaw is saved first for interpolation.
            float over = diff - Math.signum(diff) * 60;
            d.f_20884_ = d.f_20883_;
            d.f_20883_ += over;
            d.m_146922_(d.f_20883_);
        }
    }

    /**
     * Head yaw moves toward the player by at most speed degrees per call, while pitch is set at
     * once from the eye-to-eye elevation, negated so a higher player gives negative pitch.
     */
    private static void faceHead(DoppelgangerPlayer d, Player player, float speed) {
        double dx = player.m_20185_() - d.m_20185_(), dz = player.m_20189_() - d.m_20189_(),
                dy = player.m_20188_() - d.m_20188_();
        float want = (float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90;
        d.f_20886_ = d.f_20885_;
        d.f_20885_ = Mth.m_14148_(d.f_20885_, want, speed);
        d.f_19860_ = d.m_146909_();
        d.m_146926_((float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180 / Math.PI));
    }

    /**
     * Cosine of the angle between the player's view and the direction to a point at 80 percent of
     * the entity's height: 1 dead centre, 0 at a right angle, negative behind.
     */
    private static double lookDot(Player p, Entity e) {
        Vec3 view = p.m_20252_(1).m_82541_();
        Vec3 to = new Vec3(e.m_20185_() - p.m_20185_(), e.m_20227_(0.8) - p.m_20188_(),
                e.m_20189_() - p.m_20189_()).m_82541_();
        return view.m_82526_(to);
    }

    /**
     * True only when a ray from the player's eyes to 85 percent of the entity's height meets no
     * block's visual shape; fluids never block it.
     */
    private static boolean lineOfSight(ClientLevel level, Player p, Entity e) {
        return level.m_45547_(new ClipContext(p.m_146892_(),
                new Vec3(e.m_20185_(), e.m_20227_(0.85), e.m_20189_()),
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, p)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Forgets tracked illusions without discarding their entities or clearing LATER.
     */
    static void clear() { ACTIVE.clear(); }

    private ClientIllusions() {}
}
