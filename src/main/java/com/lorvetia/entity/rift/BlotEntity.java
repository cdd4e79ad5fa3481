/*
 * Drives one Blot that haunts a single target player while the rift's pages are active or phase
 * two is running, escalating with an aggression level from 0 to 5. A server tick first handles any
 * pending vanish, then the aggression-driven stage, stare and unseen counters, sounds and
 * particles, and then exactly one of three branches: an ongoing strike, shy vanishing, or
 * stage-specific movement. Fade state is kept as a synced start tick and a signed length so
 * clients can compute transparency. The vanish timer, strike counter and cooldowns are plain
 * fields shared across ticks, and init must run before the first tick to set the target, stage and
 * lifetime.
 */
package com.lorvetia.entity.rift;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.ScareDirector;
import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.rift.RedRiftLayout;
import com.lorvetia.world.rift.RedRiftPages;
import com.lorvetia.world.rift.RedRiftTravel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Blot. Its behaviour climbs with aggression (pages collected, or 5 in phase two):
 *
 *   0    — stands still facing the player; vanishes when approached, stared at
 *          too long, or when its time runs out unseen.
 *   1–2  — the same, but hops closer while unwatched.
 *   3–4  — chases only while unseen, freezes under a stare, strikes on contact.
 *   5    — chases even in plain view and never vanishes after a strike.
 */
public class BlotEntity extends HorrorCreature {

    /**
     * Sub-state shown to the client: SUB_REACH for every tick of a strike sequence, SUB_NORMAL
     * otherwise.
     */
    public static final int SUB_NORMAL = 0;
    public static final int SUB_REACH = 1;

    /**
     * Game tick (masked to 31 bits) at which the current fade began; zero means no fade.
     */
    private static final EntityDataAccessor<Integer> FADE_START =
            SynchedEntityData.m_135353_(BlotEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Fade length in ticks, signed: negative fades in, positive fades out, zero means fully
     * opaque.
     */
    private static final EntityDataAccessor<Integer> FADE_LEN =
            SynchedEntityData.m_135353_(BlotEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> STAGE =
            SynchedEntityData.m_135353_(BlotEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Speeds in blocks per second indexed by aggression 0–5; only chase reads them, and it runs
     * for 3 and above. SEEN_BPS is non-zero only at 5, so only phase two moves while watched.
     */
    private static final double[] WALK_BPS = {0, 0, 0, 2.6, 4.0, 5.4};
    private static final double[] SEEN_BPS = {0, 0, 0, 0, 0, 2.4};
    private static final float[] DAMAGE = {0, 0, 0, 2.0f, 4.0f, 7.0f};

    public static final double SHY_DISTANCE = 11.0;
    public static final double CONTACT = 2.3;

    /**
     * Ticks alive; compared with maxLife to decide when an unseen shy Blot leaves and when any
     * Blot below 5 is retired.
     */
    private int life;
    private int maxLife = 800;
    /**
     * Stare counter: grows by one per watched tick and drains by two otherwise, never below zero.
     */
    private int stared;
    private int unseen;
    private int hopCd = 40;
    private int attackCd;
    private int staticCd;
    /**
     * Strike progress: -1 when idle, otherwise counts up from 0 toward landAt and then through the
     * recovery.
     */
    private int strikeAt = -1;
    /**
     * Ticks left before removal once vanishing; -1 means not vanishing, and vanish uses that to
     * ignore repeat calls.
     */
    private int vanishTimer = -1;
    private int noPath;
    private int landAt = 7;
    private boolean introduced;
    /**
     * Closest distance reached during a chase and ticks without beating it by 0.4; used to detect
     * being stuck.
     */
    private double bestDist = 1.0e9;
    private int stall;

    public BlotEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_274367_(1.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override public String creatureId() { return "blot"; }

    @Override
    protected List<String> extraActions() {
        return List.of("twitch");
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(FADE_START, 0);
        f_19804_.m_135372_(FADE_LEN, 0);
        f_19804_.m_135372_(STAGE, 0);
    }

    public int stage() { return f_19804_.m_135370_(STAGE); }

    /** Culling box stretched upward and widened to the sides. */
    @Override
    public AABB m_6921_() {
        return m_20191_().m_82363_(0.0, 2.4, 0.0).m_82377_(1.0, 0.0, 1.0);
    }

    // --- fade (start/length) -------------------------------------------------

    @Override
    public float renderAlpha(float partialTick) {
        int start = f_19804_.m_135370_(FADE_START);
        int len = f_19804_.m_135370_(FADE_LEN);
        if (start == 0 || len == 0) return 1.0f;
        // Progress through the fade. Example: start 1000, len 20, game time 1010, partialTick 0
        // gives t = 0.5, so alpha is 0.5 when fading out and 0.5 when fading in. A finished fade
        // stays clamped at t = 1.
        float t = ((m_9236_().m_46467_() & 0x7fffffffL) - start + partialTick) / Math.abs(len);
        t = Mth.m_14036_(t, 0.0f, 1.0f);
        return len > 0 ? 1.0f - t : t;
    }

    private void fadeIn(int ticks) {
        // The negative length marks this as a fade-in, so renderAlpha returns t and rises from 0
        // to 1.
        f_19804_.m_135381_(FADE_START, (int) (m_9236_().m_46467_() & 0x7fffffffL));
        f_19804_.m_135381_(FADE_LEN, -Math.max(1, ticks));
    }

    private void fadeOut(int ticks) {
        // A fade-out already in progress is not restarted, so repeated calls don't make the Blot
        // flash back to opaque.
        if (f_19804_.m_135370_(FADE_LEN) > 0) return;
        f_19804_.m_135381_(FADE_START, (int) (m_9236_().m_46467_() & 0x7fffffffL));
        f_19804_.m_135381_(FADE_LEN, Math.max(1, ticks));
    }

    public boolean vanishing() { return vanishTimer >= 0; }

    public void vanish(int ticks) {
        // vanishTimer at or above zero means a vanish is already under way, so the sound and
        // particles play only once.
        if (vanishTimer >= 0) return;
        stopMoving();
        fadeOut(ticks);
        vanishTimer = ticks;
        m_9236_().m_6263_(null, m_20185_(), m_20186_() + 1.5, m_20189_(), ModSounds.BLOT_VANISH.get(),
                SoundSource.HOSTILE, 0.7f, 1.0f);
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 1.4, m_20189_(),
                    14, 0.3, 1.0, 0.3, 0.01);
        }
    }

    public void init(ServerPlayer target, int agg) {
        setTarget(target);
        f_19804_.m_135381_(STAGE, Math.max(0, Math.min(5, agg)));
        // Lifetime in ticks from a random number of seconds: 25–49 for aggression 0–1, 35–64 for
        // 2, 45–89 above. Example: aggression 2 with a roll of 10 gives 20 × 45 = 900 ticks. The
        // raw agg is used here, not the clamped stage.
        maxLife = 20 * (agg <= 1 ? (25 + f_19796_.m_188503_(25)) : (agg == 2 ? 35 + f_19796_.m_188503_(30)
                : 45 + f_19796_.m_188503_(45)));
        hopCd = 30 + f_19796_.m_188503_(40);
        fadeIn(20);
        faceEntity(target);
        // Yaw from atan2 of the z and x offsets, converted to degrees and shifted by 90, so the
        // Blot turns toward the player when it appears; the body and head yaw then copy it.
        m_146922_((float) (Mth.m_14136_(target.m_20189_() - m_20189_(), target.m_20185_() - m_20185_())
                * 57.2957763671875) - 90.0f);
        f_20883_ = f_20885_ = m_146908_();
    }

    @Override
    protected void tickCreature() {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // While vanishing nothing else runs; the timer counts down and the entity is ended when it
        // reaches zero.
        if (vanishTimer >= 0) {
            if (--vanishTimer <= 0) m_146870_();
            return;
        }
        ServerPlayer p = target();
        // Without a target in this level, or once neither the pages nor phase two are active, the
        // Blot is ended at once without a fade.
        if (p == null || p.m_9236_() != sl || !(RedRiftPages.active(sl) || RedRiftTravel.isPhase2(sl))) {
            m_146870_();
            return;
        }

        int agg = aggression(sl);
        // Stage is written only on change, so clients follow page pickups mid-life without a sync
        // every tick.
        if (f_19804_.m_135370_(STAGE) != agg) f_19804_.m_135381_(STAGE, agg);

        life++;
        if (attackCd > 0) attackCd--;
        if (staticCd > 0) staticCd--;

        double dist = m_20270_(p);
        boolean inView = isInView(p);
        boolean stare = isStaredAt(p);
        // Stare time builds while watched and drains twice as fast otherwise.
        stared = stare ? stared + 1 : Math.max(0, stared - 2);
        unseen = inView ? 0 : unseen + 1;

        // strikeAt is checked here, before this tick's strike branch advances it.
        setSub(strikeAt >= 0 ? SUB_REACH : SUB_NORMAL);

        if (f_19797_ % 140 == 70 && dist < 40) {
            HorrorSounds.playAt(p, ModSounds.BLOT_AMBIENT.get(), m_20182_().m_82520_(0, 2.0, 0), 0.5f,
                    0.85f + agg * 0.05f);
        }
        if (f_19797_ % 5 == 0) {
            sl.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.4 + f_19796_.m_188500_() * 1.6, m_20189_(),
                    1, 0.25, 0.4, 0.25, 0.0);
        }
        if (!introduced) {
            introduced = true;
            HorrorSounds.playAt(p, ModSounds.BLOT_APPEAR.get(), m_20182_().m_82520_(0, 2.0, 0), 0.8f,
                    0.9f + agg * 0.03f);
        }

        // --- the strike: wind-up, landing, recovery ----------------------------
        if (strikeAt >= 0) {
            faceEntity(p);
            stopMoving();
            // The reach sound plays only on the first tick of the wind-up.
            if (strikeAt == 0) {
                HorrorSounds.playAt(p, ModSounds.BLOT_REACH.get(), m_20182_().m_82520_(0, 1.5, 0), 1.0f, 1.0f);
            }
            strikeAt++;
            // Damage lands once, on the tick the counter reaches landAt (7, or 16 for a full
            // scare); the strike ends 13 ticks later. Example: landAt 7 lands at 7 and finishes at
            // 20. Below aggression 5 the Blot then vanishes.
            if (strikeAt == landAt) land(p, agg);
            if (strikeAt >= landAt + 13) {
                strikeAt = -1;
                if (agg < 5) vanish(10);
            }
            return;
        }

        // --- shy behaviour (0–2 parts) -----------------------------------------
        boolean shy = agg < 3;
        // Shy stages vanish when the player comes within 11 blocks, stares for over 70 ticks
        // (aggression 0) or 90 (1–2), or when lifetime is spent and the player has looked away for
        // over 20 ticks. A close approach gets the whisper and a quicker 6-tick fade.
        if (shy && (dist < SHY_DISTANCE || stared > (agg == 0 ? 70 : 90)
                || (life > maxLife && unseen > 20))) {
            if (dist < SHY_DISTANCE) {
                HorrorSounds.playAt(p, ModSounds.BLOT_WHISPER.get(), m_20182_().m_82520_(0, 2.0, 0), 0.6f, 0.9f);
            }
            vanish(dist < SHY_DISTANCE ? 6 : 14);
            return;
        }
        // A hard limit of maxLife plus 600 ticks that applies to every stage except 5.
        if (life > maxLife + 600 && agg < 5) {
            vanish(12);
            return;
        }

        // --- movement ----------------------------------------------------------
        if (agg >= 2 && inView && dist < 14 && staticCd <= 0) {
            staticCd = 500;
        }
        // The counter equals 1 on the first tick of a fresh stare, and also when it drains from 3
        // to 1.
        if (agg >= 2 && stared == 1) {
            action("twitch");
        }
        switch (agg) {
            case 0 -> { // rigid, facing you
                stopMoving();
                faceEntity(p);
            }
            case 1, 2 -> { // hops a few blocks while you're elsewhere, min distance held
                stopMoving();
                faceEntity(p);
                // Because of short-circuiting, hopCd only counts down after more than 24 unseen
                // ticks, so the hop delay runs only while the player looks away.
                if (!inView && unseen > 24 && --hopCd <= 0) {
                    // Aggression 1 hops up to 6 blocks and stops at 18; aggression 2 hops up to 8
                    // and stops at 13, more often.
                    hopCd = (agg == 1 ? 70 : 38) + f_19796_.m_188503_(30);
                    hopCloser(p, agg == 1 ? 6.0 : 8.0, agg == 1 ? 18.0 : 13.0);
                }
            }
            default -> chase(sl, p, agg, dist, inView, stare);
        }
    }

    /** Settle closer to the player, at a spot the player can't currently see. */
    private void hopCloser(ServerPlayer p, double step, double min) {
        Vec3 to = p.m_20182_().m_82546_(m_20182_());
        Vec3 flat = new Vec3(to.f_82479_, 0, to.f_82481_);
        double d = flat.m_82553_();
        // Too close already: the hop would leave less than one block to cover.
        if (d < min + 1.0) return;
        // The hop never takes the Blot nearer than min. Example: d = 20, step 6, min 18 gives move
        // = 2.
        double move = Math.min(step, d - min);
        flat = flat.m_82541_();
        // Try spots straight toward the player and a little to either side, at a few distances.
        for (double k : new double[]{1.0, 0.7, 0.4}) {
            for (double side : new double[]{0.0, 0.35, -0.35}) {
                Vec3 dir = flat.m_82524_((float) side);
                Vec3 at = m_20182_().m_82549_(dir.m_82490_(move * k));
                BlockPos g = HorrorDirector.findGround((ServerLevel) m_9236_(), BlockPos.m_274446_(at), 5);
                if (g == null || !RedRiftLayout.inside(g.m_123341_(), g.m_123343_())) continue;
                Vec3 spot = Vec3.m_82539_(g);
                if (!visibleAt(p, spot)) {
                    m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_, m_146908_(), 0.0f);
                    return;
                }
            }
        }
    }

    /** True if this point would be on-screen for the player: within the view
     *  cone and an unobstructed line. */
    private static boolean visibleAt(ServerPlayer p, Vec3 at) {
        // Both checks use a point 1.6 above the spot, so a spot counts as hidden only when that
        // point is outside the view cone or out of line of sight.
        return HorrorDirector.isInView(p, at.m_82520_(0, 1.6, 0), 0.5)
                && HorrorDirector.canSee(p, at.m_82520_(0, 1.6, 0));
    }

    /** Chase for 3+ parts; starts a strike once in contact range. */
    private void chase(ServerLevel sl, ServerPlayer p, int agg, double dist, boolean inView, boolean stare) {
        faceEntity(p);
        double bps = inView ? SEEN_BPS[agg] : WALK_BPS[agg];
        // At 3–4 a direct stare while in view stops movement; at 5 SEEN_BPS keeps it moving.
        if (inView && stare && agg < 5) {
            bps = 0.0; // the freeze at 3–4
        }
        if (bps <= 0) {
            stopMoving();
        } else {
            // Turns blocks per second into a navigation speed modifier relative to the
            // movement-speed attribute, floored at 0.01 to avoid dividing by zero. Example: 4.0
            // bps gives sqrt(0.2 / 2.2 / 0.98) ≈ 0.305, divided by 0.30 ≈ 1.02.
            double mod = Math.sqrt(bps / 20.0 / 2.2 / 0.98) / Math.max(0.01,
                    m_21133_(Attributes.f_22279_));
            if (!m_21573_().m_5624_(p, mod)) {
                // No path: push straight toward the player.
                Vec3 to = p.m_20182_().m_82546_(m_20182_());
                Vec3 f = new Vec3(to.f_82479_, 0, to.f_82481_);
                if (f.m_82556_() > 1e-4) {
                    // The fallback sets horizontal velocity to bps / 20 blocks per tick, keeps the
                    // vertical velocity, and jumps when blocked against a wall while on the
                    // ground.
                    f = f.m_82541_().m_82490_(bps / 20.0);
                    m_20334_(f.f_82479_, m_20184_().f_82480_, f.f_82481_);
                    if (f_19862_ && m_20096_()) m_6135_();
                }
                noPath++;
            } else {
                noPath = 0;
            }
        }
        if (f_19797_ % 12 == 0 && dist > 4 && bps > 0) {
            // The slither pitch rises by 0.04 per collected page.
            HorrorSounds.playAt(p, ModSounds.BLOT_SLITHER.get(), m_20182_(), 0.55f,
                    0.85f + RedRiftPages.collected(sl) * 0.04f);
        }
        // Track progress toward the player; hop closer when stuck.
        if (dist < bestDist - 0.4) { bestDist = dist; stall = 0; }
        else if (bps > 0 && ++stall > 50 && !inView) {
            // Resetting bestDist to a huge value lets the next tick's distance count as fresh
            // progress after the hop.
            stall = 0; bestDist = 1e9;
            // Only when the player isn't looking.
            hopCloser(p, 7.0, 6.0);
        }
        if (dist <= CONTACT && attackCd <= 0 && sl.m_46467_() % 1 == 0) {
            strikeAt = 0;
            landAt = 7;
            // The first contact in a while gets a longer wind-up and a full scare;
            // later contacts land sooner.
            long now = p.m_9236_().m_46467_();
            // The last full-scare time lives in the player's persistent data, so the 1800-tick
            // spacing holds across Blot spawns. A stored 0 counts as never scared.
            long last = p.getPersistentData().m_128454_("swBlotScare");
            if (last == 0 || now - last > 1800) {
                p.getPersistentData().m_128356_("swBlotScare", now);
                landAt = 16;
                p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 5, false, false));
                ScareDirector.full(p, JumpscarePacket.BLOT);
            }
            // Cooldown between strikes: 60 ticks at aggression 5, 180 at 4, 440 at 3.
            attackCd = 20 * (agg == 5 ? 3 : agg == 4 ? 9 : 22);
            action("attack");
            stopMoving();
        }
    }

    /** Lands the strike if the player is still within reach. */
    private void land(ServerPlayer p, int agg) {
        // 3.5 gives leeway over the 2.3 contact range that started the strike.
        if (m_20270_(p) > 3.5) return; // player got away during the wind-up
        // Clamped to 3–5 so the table's zero entries are never used.
        float dmg = DAMAGE[Math.min(5, Math.max(3, agg))];
        // Damage is capped one point below health plus absorption. Example: health 3, no
        // absorption, base 7 gives 2; at health 1 or less nothing is dealt, though the knockback
        // and effects still apply.
        dmg = Math.min(dmg, p.m_21223_() + p.m_6103_() - 1.0f);
        if (dmg > 0) {
            p.m_6469_(m_269291_().m_269333_(this), dmg);
        }
        Vec3 push = p.m_20182_().m_82546_(m_20182_());
        push = new Vec3(push.f_82479_, 0, push.f_82481_);
        if (push.m_82556_() > 1e-4) {
            push = push.m_82541_();
            // The direction toward the player is passed reversed.
            p.m_147240_(0.5, -push.f_82479_, -push.f_82481_);
            p.f_19864_ = true;
        }
        p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 30 + agg * 6, 0, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 1, false, false));
        ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 14));
        ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 100));
        m_9236_().m_5594_(null, p.m_20183_(), ModSounds.SCARE_HIT.get(),
                SoundSource.HOSTILE, 1.0f, 0.7f);
    }

    @Override
    protected void onHitByPlayer(ServerPlayer p) {
        reactAction("twitch");
        // Only a low-aggression Blot vanishes when struck.
        if (aggression((ServerLevel) m_9236_()) < 3 && vanishTimer < 0) {
            vanish(8);
        }
    }

    private static int aggression(ServerLevel sl) {
        return RedRiftTravel.isPhase2(sl) ? 5 : RedRiftPages.collected(sl);
    }

    @Override
    public boolean m_6087_() {
        // Pickable only while alpha at partial tick 1.0 is above 0.4, so a fading Blot stops being
        // targetable partway through.
        return !clientOnly && renderAlpha(1.0f) > 0.4f;
    }

    public boolean m_6072_() { return false; }

    @Override
    public boolean m_6052_() { return false; }
}
