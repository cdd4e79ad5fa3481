/*
 * Runs a boss fight on the server, one tick at a time. Each call to tickCreature first settles
 * world-wide boss ownership in WorldHorrorData and syncs the boss bar to players within 42 blocks
 * of arenaCenter. It then hands the tick to exactly one branch: the death sequence, the idle/reset
 * wait, the intro, a frozen cutscene, the open weak point, a running act, or the act chooser. Acts
 * are small state machines sharing act, actTimer and actTarget: a start method sets them, and
 * tickAct drives the matching tick method until it sets act back to 0. The damage override scales
 * hits by weak point, facing and phase; arenaCenter, set by init or loaded from the tag, anchors
 * player search, summons, blinks, resets and the reward.
 */
package com.lorvetia.entity.boss;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.horror.GlitchStyle;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.ServerTasks;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.lore.LoreBooks;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.network.WorldStatePacket;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModItems;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.LabyrinthKit;
import com.lorvetia.world.labyrinth.LabyrinthTravel;
import com.lorvetia.world.labyrinth.LampControl;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * THE EYE, the final boss.
 *
 *  Three phases on HP: above 0.6, above 0.25 (summons, beam, blink, lamps fail),
 * below 0.25 (gaze, faster).
 *  Acts: blink behind the nearest player, LEAP with an expanding shockwave ring, BEAM,
 * ECHO SUMMON, GAZE, ROAR.
 *  After a leap or a beam the weak point opens for a short time and hits deal more damage;
 * hits from behind deal more as well.
 */
public class EyeBossEntity extends HorrorCreature {

    /**
     * With the health divisor in tickCreature at 300, phase 2 begins at 180 or less and phase 3 at
     * 75 or less, since the thresholds are strict greater-than tests on 0.6 and 0.25.
     */
    public static final float MAX_HP = 300;

    /**
     * Its player set is rebuilt from arenaPlayers every tick and emptied both when the death
     * sequence finishes and in the RemovalReason override.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.m_237115_("entity.lorvetia.eye"),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);

    /**
     * Stays at this constant until init or a load sets it; resetFight compares against the same
     * constant with != before teleporting.
     */
    private BlockPos arenaCenter = BlockPos.f_121853_;
    private int phase = 1;
    /**
     * 9999 works as an open-ended hold that tickIntro clears when it finishes; a phase change sets
     * 60, counted down once per tick.
     */
    private int invul;        // intro / phase-change cutscene
    /**
     * Ticks the weak point stays open: 52 after a leap, 44 after a beam. While above 0 the boss
     * stands still and incoming damage is multiplied by 2.2.
     */
    private int vulnerable;   // weak point open
    /**
     * Each counter drops by one only on ticks that reach the act chooser, so intro, cutscene, weak
     * point and empty-arena ticks pause them all. An act may fire once its counter is at or below
     * 0, so counters can go negative while other conditions are unmet.
     */
    private int attackCd = 40, leapCd = 120, roarCd = 360, blinkCd = 200, summonCd = 80,
            beamCd = 160, gazeCd = 200;

    // act state
    private int act;          // 0 idle, 1 leap, 2 beam, 3 gaze, 4 blink-out
    /**
     * tickAct increments this before dispatching, so a handler sees 1 on its first tick.
     */
    private int actTimer;
    /**
     * Leap landing goal, beam aim point, or blink destination, depending on act.
     */
    private Vec3 actTarget = Vec3.f_82478_;

    /**
     * -1 means alive; 0 or more means the death sequence is running, and most guards test
     * deathTicks < 0 for "still fighting".
     */
    private int deathTicks = -1;
    /**
     * Counts consecutive ticks with nobody in the arena after the intro; past 300 the fight
     * resets.
     */
    private int emptyTicks;
    private boolean introDone;
    /**
     * -1 means the intro has not begun; the first tickIntro call sets 0 and plays the opening
     * once.
     */
    private int introTimer = -1;

    public EyeBossEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.vanishOnLoad = false;
        m_274367_(2.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, MAX_HP)
                .m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22277_, 64)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22281_, 10)
                .m_22268_(Attributes.f_22284_, 5);
    }

    @Override public String creatureId() { return "eye"; }

    @Override protected List<String> extraActions() {
        return List.of("roar", "appear", "leap", "slam", "summon", "death", "intro", "phase",
                "flinch", "stuck", "beam");
    }

    @Override protected double runThreshold() { return 0.20; }

    @Override protected String animVariant() {
        // Below 12% of m_21233_(), e.g. under 36 when that is 300, the "limp" variant is picked;
        // otherwise null.
        return m_21223_() < m_21233_() * 0.12f ? "limp" : null;
    }

    public void init(BlockPos center) {
        this.arenaCenter = center;
        // The hold is cleared by tickIntro when it completes, not by counting down, since the
        // invul branch in tickCreature is only reached after the intro.
        this.invul = 9999; // stays still until first player steps in
    }

    public int phase() { return phase; }
    public boolean isVulnerable() { return vulnerable > 0; }

    private List<ServerPlayer> arenaPlayers() {
        ServerLevel level = (ServerLevel) m_9236_();
        // Filters the level's players by two state checks and distance 42 from arenaCenter; the
        // result decides bar membership, the target, and who receives effects and rewards.
        return level.m_8795_(p -> p.m_6084_() && !p.m_5833_()
                && p.m_20183_().m_123314_(arenaCenter, 42));
    }

    @Override
    protected void tickCreature() {
        ServerLevel level = (ServerLevel) m_9236_();
        WorldHorrorData wd = WorldHorrorData.get(level.m_7654_());

        // A defeated world makes any live copy call m_146870_ and return; the deathTicks guard
        // lets a boss already dying finish its sequence.
        if (wd.bossDefeated() && deathTicks < 0) { this.m_146870_(); return; }
        // boss lock: a second eye must defer
        if (wd.bossId() != null && !wd.bossId().equals(m_20148_()) && deathTicks < 0) {
            this.m_146870_(); return;
        }
        if (wd.bossId() == null && deathTicks < 0) wd.registerBoss(m_20148_(), level.m_46467_());
        wd.bossAlive(level.m_46467_());

        List<ServerPlayer> arena = arenaPlayers();

        // BossBar visibility
        for (ServerPlayer sp : List.copyOf(bossBar.m_8324_())) {
            // The loop walks a copy of the bar's player set because this line removes from it.
            if (!arena.contains(sp)) bossBar.m_6539_(sp);
        }
        for (ServerPlayer sp : arena) bossBar.m_6543_(sp);
        // Progress is the health fraction, e.g. 150 of 300 gives 0.5.
        bossBar.m_142711_(m_21223_() / m_21233_());
        // Yellow while the weak point is open takes priority over phase 3's purple.
        bossBar.m_6451_(vulnerable > 0 ? BossEvent.BossBarColor.YELLOW
                : phase == 3 ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.RED);

        // Placed after the bar update so the bar keeps showing during the death sequence, and
        // before the empty-arena check so death completes even with nobody near.
        if (deathTicks >= 0) { tickDeath(level, arena); return; }

        // Only a fight whose intro has finished can reset; a boss waiting for its first player
        // idles indefinitely. The reset fires on the 301st consecutive empty tick.
        if (arena.isEmpty()) {
            stopMoving();
            setPoseState(Pose.OBSERVE);
            if (introDone && ++emptyTicks > 300) resetFight(level);
            return;
        }
        emptyTicks = 0;

        // The intro blocks everything below it, including cooldown ticking and damage, which is
        // refused while introDone is false.
        if (!introDone) { tickIntro(level, arena); return; }
        if (invul > 0) { invul--; stopMoving(); return; }
        // The open weak point also freezes cooldowns and acts; a golden drip is emitted every 4th
        // tick.
        if (vulnerable > 0) {
            vulnerable--;
            stopMoving();
            // open socket: weeping glow
            if (vulnerable % 4 == 0) level.m_8767_(new DustParticleOptions(
                    new Vector3f(1.0f, 0.85f, 0.2f), 1.6f), m_20185_(), m_20186_() + 4.2, m_20189_(),
                    6, 0.6, 0.6, 0.6, 0);
            return;
        }

        // Picks the nearest player by comparing m_20280_ values; orElseThrow cannot fire because
        // the empty-arena branch returned earlier.
        ServerPlayer p = arena.stream().min((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this))).orElseThrow();
        setTarget(p);
        double dist = m_20270_(p);

        attackCd--; leapCd--; roarCd--; blinkCd--; summonCd--; beamCd--; gazeCd--;

        // phase transitions
        float frac = m_21223_() / m_21233_();
        // Exactly 0.6 gives phase 2 and exactly 0.25 gives phase 3; returning after enterPhase
        // makes the transition consume this tick.
        int newPhase = frac > 0.6f ? 1 : frac > 0.25f ? 2 : 3;
        if (newPhase != phase) { enterPhase(newPhase, level, arena); return; }

        // A running act preempts both choosing and closing in.
        if (act != 0) { tickAct(level, arena, p); return; }

        // ---- choose act
        if (phase == 3 && gazeCd <= 0) { startGaze(level); return; }
        if (phase >= 2 && beamCd <= 0 && dist > 6 && canSee(p)) { startBeam(level, p); return; }
        if (dist > 6 && dist < 22 && leapCd <= 0) { startLeap(level, p); return; }
        if (phase >= 2 && blinkCd <= 0 && dist > 4) { startBlink(level, p); return; }
        // The cooldown is set even when summonEchoes spawns nothing because four echoes already
        // exist.
        if (phase >= 2 && summonCd <= 0) { summonEchoes(level); summonCd = phase == 3 ? 640 : 460; return; }
        // Roar cooldown is 380 plus 0 to 199, so 380 to 579 ticks.
        if (roarCd <= 0 && dist < 10) { roar(level, arena); roarCd = 380 + f_19796_.m_188503_(200); return; }

        // ---- closing
        setPoseState(dist > 10 ? Pose.AGITATED : Pose.NORMAL);
        // Chasing speed is 1.3 in phase 3 and 1.12 otherwise; the step sound plays every 14 ticks
        // of age.
        m_21573_().m_5624_(p, phase == 3 ? 1.3 : 1.12);
        if (age % 14 == 0) level.m_5594_(null, m_20183_(), ModSounds.EYE_STEP.get(), SoundSource.HOSTILE, 2.0f, 0.7f);

        // The swing's damage is scheduled 8 ticks later and applies only if the boss is still
        // alive and not dying and the target is then under 4.8 away, a little more than the 4.2
        // needed to start it. phase is read when the task runs, giving 11 or 9.
        if (dist < 4.2 && attackCd <= 0) {
            attackCd = phase == 3 ? 24 : 32;
            action("attack");
            ServerTasks.schedule(level.m_7654_(), 8, () -> {
                if (m_6084_() && deathTicks < 0 && m_20270_(p) < 4.8)
                    p.m_6469_(m_269291_().m_269333_(this), phase == 3 ? 11 : 9);
            });
        }
    }

    // ---- INTRO: darkness, titles, screen effects
    private void tickIntro(ServerLevel level, List<ServerPlayer> players) {
        stopMoving();
        // One-time opening on the first intro tick: roar, a 140-tick effect, screen packets, and a
        // title shown with 20 ticks fade-in, 70 stay, 30 fade-out.
        if (introTimer < 0) {
            introTimer = 0;
            action("intro");
            level.m_5594_(null, m_20183_(), ModSounds.EYE_ROAR.get(), SoundSource.HOSTILE, 3, 0.45f);
            for (ServerPlayer sp : players) {
                sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 140, 0, false, false));
                ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.BOSS_START, 0));
                ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 60));
                sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(20, 70, 30));
                sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                        Component.m_237115_("entity.lorvetia.eye").m_130940_(ChatFormatting.DARK_RED)));
                sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                        Component.m_237115_("boss.lorvetia.subtitle").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC)));
            }
        }
        // Each call receives the current arena list, so players arriving mid-intro still get the
        // later shake but not the opening titles.
        introTimer++;
        // Ground particles every 6 ticks, at 6, 12, up to 48.
        if (introTimer % 6 == 0 && introTimer < 50) {
            level.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 0.3, m_20189_(), 20, 1.6, 0.2, 1.6, 0.04);
            level.m_8767_(new DustParticleOptions(new Vector3f(0.4f, 0, 0.02f), 2f),
                    m_20185_(), m_20186_() + 0.2, m_20189_(), 30, 2.0, 0.1, 2.0, 0);
        }
        if (introTimer == 72) {
            level.m_5594_(null, m_20183_(), ModSounds.EYE_ROAR.get(), SoundSource.HOSTILE, 5, 0.7f);
            for (ServerPlayer sp : players) ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 25));
        }
        // At tick 120 the fight starts: the 9999 hold is cleared and the first swing waits 30
        // ticks.
        if (introTimer >= 120) {
            introDone = true;
            invul = 0;
            attackCd = 30;
        }
    }

    private void resetFight(ServerLevel level) {
        // Restores health to m_21233_(), puts back the pre-intro state and clears echoes within
        // the box around arenaCenter grown by 48; cooldown counters keep their values.
        m_21153_(m_21233_());
        phase = 1; introDone = false; introTimer = -1; act = 0; vulnerable = 0; invul = 9999;
        emptyTicks = 0;
        for (HorrorCreature hc : level.m_6443_(HorrorCreature.class,
                   new AABB(arenaCenter).m_82400_(48), HorrorCreature::isEcho))
            hc.m_146870_();
        // Positions at the block centre, x and z plus 0.5.
        if (arenaCenter != BlockPos.f_121853_)
            m_6021_(arenaCenter.m_123341_() + 0.5, arenaCenter.m_123342_(), arenaCenter.m_123343_() + 0.5);
    }

    private void enterPhase(int newPhase, ServerLevel level, List<ServerPlayer> players) {
        phase = newPhase;
        // The 60-tick freeze also blocks damage through the invul check in the damage override;
        // any running act and open weak point are cancelled.
        invul = 60;
        act = 0;
        vulnerable = 0;
        stopMoving();
        action("phase");
        level.m_5594_(null, m_20183_(), ModSounds.EYE_HURT.get(), SoundSource.HOSTILE, 4, 0.5f);
        // The follow-up roar 44 ticks later checks again that the boss is alive and not dying, and
        // pitches lower for phase 3.
        ServerTasks.schedule(level.m_7654_(), 44, () -> {
            if (m_6084_() && deathTicks < 0)
                level.m_5594_(null, m_20183_(), ModSounds.EYE_ROAR.get(), SoundSource.HOSTILE, 5, newPhase == 3 ? 0.55f : 0.7f);
        });
        for (ServerPlayer sp : players) {
            glitch(GlitchStyle.EYE, 26, sp);
            ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 30));
            // The message key is built from the number, e.g. "boss.lorvetia.phase2".
            sp.m_5661_(Component.m_237115_("boss.lorvetia.phase" + newPhase)
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
        }
        // Phase 2 darkens the arena lamps and shortens the summon and beam cooldowns to 70 and
        // 120, so both come due shortly after the 60-tick freeze ends; phase 3 does the same for
        // gaze with 80.
        if (newPhase == 2) {
            LampControl.darken(level, arenaCenter, 30, 6000);
            summonCd = 70;
            beamCd = 120;
        }
        if (newPhase == 3) {
            gazeCd = 80;
        }
    }

    // ---- ACTS

    private void tickAct(ServerLevel level, List<ServerPlayer> players, ServerPlayer p) {
        actTimer++;
        switch (act) {
            case 1 -> {
                tickLeap(level, players, p);
            }
            case 2 -> {
                tickBeam(level, players, p);
            }
            case 3 -> {
                tickGaze(level, players, p);
            }
            case 4 -> {
                tickBlink(level, p);
            }
            // An unknown act value is reset to idle instead of stalling the chooser.
            default -> act = 0;
        }
    }

    // LEAP: jump toward the target, then an expanding shockwave ring on landing
    private void startLeap(ServerLevel level, ServerPlayer p) {
        // The target is a snapshot of the player's position at the start and does not follow the
        // player during the jump.
        act = 1; actTimer = 0; actTarget = p.m_20182_();
        stopMoving();
        faceEntity(p);
        action("leap");
        level.m_5594_(null, m_20183_(), ModSounds.EYE_ROAR.get(), SoundSource.HOSTILE, 2, 1.1f);
    }

    private void tickLeap(ServerLevel level, List<ServerPlayer> players, ServerPlayer p) {
        if (actTimer == 7) {
            Vec3 d = actTarget.m_82546_(m_20182_());
            this.m_20334_(d.f_82479_ * 0.16, 0.8, d.f_82481_ * 0.16);
            this.f_19812_ = true;
        }
        // Landing counts once past tick 12 when on ground, or at tick 41 regardless. Jumping
        // actTimer to 100 both stops this test from re-triggering and starts the ring counter r at
        // 0.
        if (actTimer > 12 && (m_20096_() || actTimer > 40) && actTimer < 100) {
            // landed
            actTimer = 100;
            action("slam");
            level.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 2, 0.5f);
            level.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_() + 0.2, m_20189_(), 6, 1.5, 0.1, 1.5, 0);
            for (ServerPlayer sp : players)
                if (sp.m_20270_(this) < 22) {
                    ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 12));
                }
        }
        if (actTimer >= 100) {
            int r = actTimer - 100;
            // The ring grows 0.8 per tick, from 1.5 at r = 0 to 13.5 at r = 15.
            double radius = 1.5 + r * 0.8;
            if (r <= 15) {
                // expanding ring; hits grounded players it passes, once per wave
                for (int i = 0; i < 28; i++) {
                    double a = Math.PI * 2 * i / 28;
                    level.m_8767_(ParticleTypes.f_123797_, m_20185_() + Math.cos(a) * radius, m_20186_() + 0.15,
                            m_20189_() + Math.sin(a) * radius, 1, 0, 0.05, 0, 0);
                    level.m_8767_(new DustParticleOptions(new Vector3f(0.5f, 0.02f, 0.04f), 1.5f),
                            m_20185_() + Math.cos(a) * radius, m_20186_() + 0.2, m_20189_() + Math.sin(a) * radius, 1, 0, 0, 0, 0);
                }
                for (ServerPlayer sp : players) {
                    double d2 = Math.hypot(sp.m_20185_() - m_20185_(), sp.m_20189_() - m_20189_());
                    // A player is in the wave when grounded, within 0.9 horizontally of the ring's
                    // radius and within 2 vertically.
                    if (sp.m_20096_() && Math.abs(d2 - radius) < 0.9 && Math.abs(sp.m_20186_() - m_20186_()) < 2) {
                        // The stamp equals landing time plus 100 and is the same for every tick of
                        // one wave; landing at game time 5000 stores 5100 each tick. Because the
                        // band is 1.8 wide and moves only 0.8 per tick, a player could otherwise
                        // be hit on two consecutive ticks.
                        if (sp.getPersistentData().m_128454_("swWave") == level.m_46467_() - r + 100) continue;
                        sp.getPersistentData().m_128356_("swWave", level.m_46467_() - r + 100);
                        sp.m_6469_(m_269291_().m_269333_(this), 8);
                        sp.m_20256_(sp.m_20184_().m_82520_(0, 0.55, 0));
                        sp.f_19864_ = true;
                    }
                }
            }
            // At r = 16, actTimer 116, the act ends and the weak point opens for 52 ticks. The
            // next leap waits 135 to 214 ticks in phase 1, or 180 to 259 later.
            if (r == 16) {
                act = 0;
                vulnerable = 52; // stuck half buried in the floor
                action("stuck");
                level.m_5594_(null, m_20183_(), ModSounds.EYE_HURT.get(), SoundSource.HOSTILE, 2, 1.2f);
                for (ServerPlayer sp : players)
                    sp.m_5661_(Component.m_237115_("boss.lorvetia.opening").m_130940_(ChatFormatting.GOLD), true);
                leapCd = (phase == 1 ? 135 : 180) + f_19796_.m_188503_(80);
            }
        }
    }

    // BEAM: telegraphed red line, then a damaging raycast
    private void startBeam(ServerLevel level, ServerPlayer p) {
        // The aim starts at the player's m_146892_ point and is refined during the telegraph.
        act = 2; actTimer = 0; actTarget = p.m_146892_();
        stopMoving();
        action("beam");
        level.m_5594_(null, m_20183_(), ModSounds.EYE_GAZE.get(), SoundSource.HOSTILE, 3, 1.3f);
    }

    private void tickBeam(ServerLevel level, List<ServerPlayer> players, ServerPlayer p) {
        Vec3 origin = m_20182_().m_82520_(0, 4, 0);
        // aim
        if (actTimer < 18) actTarget = p.m_146892_();
        // telegraph: thin red line
        faceTowards(actTarget.f_82479_, actTarget.f_82481_);
        Vec3 dir = actTarget.m_82546_(origin).m_82541_();
        double len = 26;
        // The telegraph is a 26-block line of dust at 0.8 steps, drawn every other tick.
        if (actTimer < 28) {
            if (actTimer % 2 == 0)
                for (double t = 1; t < len; t += 0.8) {
                    Vec3 pt = origin.m_82549_(dir.m_82490_(t));
                    level.m_8767_(new DustParticleOptions(new Vector3f(1, 0.1f, 0.1f), 0.6f),
                            pt.f_82479_, pt.f_82480_, pt.f_82481_, 1, 0, 0, 0, 0);
                }
            return;
        }
        // The beam fires at tick 28 and damages on ticks 28 through 36, nine ticks in all.
        if (actTimer == 28) {
            level.m_5594_(null, m_20183_(), SoundEvents.f_215771_, SoundSource.HOSTILE, 3, 0.6f);
            for (ServerPlayer sp : players)
                ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 10));
        }
        if (actTimer <= 36) {
            // beam active: cast
            double hit = len;
            // The collider clip shortens the beam to the first solid block it meets, and hit
            // becomes that distance.
            BlockHitResult bhr = level.m_45547_(new ClipContext(origin, origin.m_82549_(dir.m_82490_(len)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (bhr.m_6662_() != HitResult.Type.MISS) hit = bhr.m_82450_().m_82554_(origin);
            for (double t = 1; t < hit; t += 0.5) {
                Vec3 pt = origin.m_82549_(dir.m_82490_(t));
                level.m_8767_(ParticleTypes.f_235902_, pt.f_82479_, pt.f_82480_, pt.f_82481_, 0, 0, 0, 0, 0);
                // With t advancing by 0.5 from 1, t % 2 < 0.5 holds only at even t, so the thicker
                // dust appears every fourth step.
                if (t % 2 < 0.5)
                    level.m_8767_(new DustParticleOptions(new Vector3f(1, 0.25f, 0.15f), 2), pt.f_82479_, pt.f_82480_, pt.f_82481_, 2, 0.15, 0.15, 0.15, 0);
            }
            // Each player's point 1 above the feet is projected onto the beam. Players before the
            // origin or past the blocking point are skipped; the rest are hit when within 1.3 of
            // the line. Damage applies every active tick, so staying in the beam for all nine
            // ticks adds up to 27 before any reduction.
            for (ServerPlayer sp : players) {
                Vec3 ep = sp.m_20182_().m_82520_(0, 1, 0);
                double along = ep.m_82546_(origin).m_82526_(dir);
                if (along < 0 || along > hit) continue;
                double off = ep.m_82546_(origin.m_82549_(dir.m_82490_(along))).m_82553_();
                if (off < 1.3) {
                    sp.m_6469_(m_269291_().m_269104_(this, this), 3);
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false));
                    ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.GAZE, 10));
                }
            }
        } else {
            // At tick 37 the weak point opens for 44 ticks; the next beam waits 200 to 279 ticks
            // in phase 3, or 260 to 339 otherwise.
            act = 0;
            vulnerable = 44; // after channeling, dazed
            beamCd = (phase == 3 ? 200 : 260) + f_19796_.m_188503_(80);
            level.m_5594_(null, m_20183_(), SoundEvents.f_11937_, SoundSource.HOSTILE, 2, 0.5f);
            level.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 4, m_20189_(), 30, 0.6, 0.6, 0.6, 0.03);
            for (ServerPlayer sp : players)
                sp.m_5661_(Component.m_237115_("boss.lorvetia.opening").m_130940_(ChatFormatting.GOLD), true);
        }
    }

    // GAZE: stands still and stares; players looking back at it take damage
    private void startGaze(ServerLevel level) {
        act = 3; actTimer = 0;
        stopMoving();
        setPoseState(Pose.SPECIAL);
        level.m_5594_(null, m_20183_(), ModSounds.EYE_GAZE.get(), SoundSource.HOSTILE, 3, 0.8f);
    }

    private void tickGaze(ServerLevel level, List<ServerPlayer> players, ServerPlayer p) {
        stopMoving();
        faceEntity(p);
        setPoseState(Pose.SPECIAL);
        // Checks run every 10 ticks from 20. At 100 the check runs before the act ends, so nine
        // checks in total, each dealing 2.5 to players who pass lookDot > 0.88 and canSee.
        if (actTimer > 15 && actTimer % 10 == 0) {
            for (ServerPlayer sp : players) {
                if (lookDot(sp) > 0.88 && canSee(sp)) {
                    sp.m_6469_(m_269291_().m_269425_(), 2.5f);
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, false));
                    ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.GAZE, 12));
                }
            }
        }
        // Unlike leap and beam, gaze ends without opening the weak point; its next use waits 180
        // to 259 ticks.
        if (actTimer >= 100) {
            act = 0;
            setPoseState(Pose.NORMAL);
            gazeCd = 180 + f_19796_.m_188503_(80);
        }
    }

    // BLINK: vanish, appear behind the nearest player
    private void startBlink(ServerLevel level, ServerPlayer p) {
        Vec3 b = HorrorSounds.behind(p, 5, 2);
        BlockPos g = HorrorDirector.findGround(level, BlockPos.m_274446_(b), 4);
        // The cooldown is set before the validity test, so a blink with no ground found, or a
        // destination over 26 from arenaCenter, still costs 160 to 239 ticks and lets the chooser
        // try something else next tick.
        blinkCd = 160 + f_19796_.m_188503_(80);
        if (g == null || !g.m_123314_(arenaCenter, 26)) return;
        act = 4; actTimer = 0;
        actTarget = Vec3.m_82539_(g);
        stopMoving();
    }

    private void tickBlink(ServerLevel level, ServerPlayer p) {
        stopMoving();
        // Ticks 1 to 15 mark the destination with particles every third tick and a whisper at tick
        // 1; on tick 16 the boss moves there.
        if (actTimer < 16) {
            if (actTimer % 3 == 0)
                level.m_8767_(ParticleTypes.f_123765_, actTarget.f_82479_, actTarget.f_82480_ + 1, actTarget.f_82481_, 12, 0.5, 1, 0.5, 0.01);
            if (actTimer == 1) level.m_5594_(null, BlockPos.m_274446_(actTarget), ModSounds.WHISPER.get(),
                    SoundSource.HOSTILE, 1.5f, 0.6f);
            return;
        }
        level.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 2, m_20189_(), 30, 0.8, 1.5, 0.8, 0.02);
        m_6021_(actTarget.f_82479_, actTarget.f_82480_, actTarget.f_82481_);
        faceEntity(p);
        action("appear");
        act = 0;
        // A 10-tick attack cooldown lets the follow-up swing come quickly after reappearing.
        attackCd = 10;
    }

    // ROAR: knockback + darkness, AoE
    private void roar(ServerLevel level, List<ServerPlayer> players) {
        action("roar");
        level.m_5594_(null, m_20183_(), ModSounds.EYE_ROAR.get(), SoundSource.HOSTILE, 4, 0.8f);
        for (ServerPlayer sp : players) {
            // Players under 9 away get m_147240_ with strength 1.5 and the negated horizontal
            // direction from the boss to them, plus a 60-tick effect.
            if (sp.m_20270_(this) < 9) {
                Vec3 k = sp.m_20182_().m_82546_(m_20182_()).m_82541_();
                sp.m_147240_(1.5, -k.f_82479_, -k.f_82481_);
                sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false));
            }
        }
    }

    // ECHO SUMMON: up to 3 echoes around the arena, at most 4 alive at once
    private void summonEchoes(ServerLevel level) {
        long existing = level.m_6443_(HorrorCreature.class,
                new AABB(arenaCenter).m_82400_(48), HorrorCreature::isEcho).size();
        // The per-summon cap is 3, or 2 in phase 3, further limited so no more than 4 echoes stand
        // near the arena; e.g. 3 existing in phase 2 gives min(3, 1) = 1.
        int allow = (int) Math.min(phase >= 3 ? 2 : 3, 4 - existing);
        if (allow <= 0) return;
        action("summon");
        level.m_5594_(null, m_20183_(), ModSounds.EYE_SUMMON.get(), SoundSource.HOSTILE, 4, 0.8f);
        level.m_5594_(null, m_20183_(), ModSounds.CHOIR_CHORUS.get(), SoundSource.HOSTILE, 3, 0.6f);
        for (int i = 0; i < allow; i++) {
            HorrorCreature echo = ModEntities.CHOIR.get().m_20615_(level);
            // A failed creation or a spot without ground skips that slot with no retry, so fewer
            // than allowed may appear.
            if (echo == null) continue;
            double a = f_19796_.m_188500_() * Math.PI * 2;
            // Each echo goes in a random direction 12 blocks out and 2 up from arenaCenter, then
            // settles on ground found within 6.
            BlockPos at = HorrorDirector.findGround(level, arenaCenter.m_7918_((int) (Math.cos(a) * 12), 2, (int) (Math.sin(a) * 12)), 6);
            if (at == null) continue;
            echo.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
            echo.setEcho(true);
            // Each echo gets base value 12 for f_22276_ with m_21153_ set to match, and 0.32 for
            // f_22279_.
            echo.m_21051_(Attributes.f_22276_).m_22100_(12);
            echo.m_21153_(12);
            echo.m_21051_(Attributes.f_22279_).m_22100_(0.32);
            level.m_7967_(echo);
            level.m_8767_(ParticleTypes.f_123765_, at.m_123341_() + 0.5, at.m_123342_() + 0.5, at.m_123343_() + 0.5, 30, 0.6, 0.3, 0.6, 0.02);
        }
    }

    // ---- DAMAGE: weak point gating

    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        // Sources carrying the f_268738_ tag skip every gate below and pass their full amount on.
        // Everything else is refused during the intro, the invul freeze, or the death sequence.
        if (src.m_269533_(DamageTypeTags.f_268738_)) return realHurt(src, amount);
        if (!introDone || invul > 0 || deathTicks >= 0) return false;
        // an open weak point takes most; hits from behind deal more, frontal hits in phase 3 less
        boolean weak = vulnerable > 0;
        boolean behind = false;
        if (src.m_7639_() != null) {
            Vec3 d = src.m_7639_().m_20182_().m_82546_(m_20182_()).m_82541_();
            Vec3 fwd = Vec3.m_82498_(0, f_20883_);
            // With f_20883_ giving the facing vector, an attacker counts as behind when the dot
            // product with the direction to it is below -0.2. Sources with no m_7639_ entity never
            // count as behind.
            behind = fwd.m_82526_(d) < -0.2;
        }
        // Worked for 10 incoming: closed front 5.5, closed behind 7.7, open front 22, open behind
        // 30.8, and closed front in phase 3 2.75.
        float mult = weak ? 2.2f : 0.55f;
        if (behind) mult *= 1.4f;
        if (phase == 3 && !behind && !weak) mult *= 0.5f;
        boolean hit = realHurt(src, amount * mult);
        if (hit) {
            // A flinch needs a scaled hit of at least 6 while idle, then a one-in-three roll; the
            // hurt sound rolls separately.
            if (amount * mult >= 6 && act == 0 && f_19796_.m_188503_(3) == 0) action("flinch");
            if (f_19796_.m_188503_(3) == 0) m_9236_().m_5594_(null, m_20183_(), ModSounds.EYE_HURT.get(),
                    SoundSource.HOSTILE, 2, vulnerable > 0 ? 1.1f : 0.8f);
        }
        return hit;
    }

    @Override
    public void m_6667_(DamageSource src) {
        // Repeat calls are ignored once dying. Setting health to 1 keeps the entity around so
        // tickDeath can run, and existing echoes near the arena are removed.
        if (this.deathTicks >= 0) return;
        m_21153_(1);
        deathTicks = 0;
        act = 0;
        vulnerable = 0;
        stopMoving();
        action("death");
        m_9236_().m_5594_(null, m_20183_(), ModSounds.EYE_DEATH.get(), SoundSource.HOSTILE, 5, 0.7f);
        if (m_9236_() instanceof ServerLevel sl) {
            for (HorrorCreature hc : sl.m_6443_(HorrorCreature.class,
                    new AABB(arenaCenter).m_82400_(48), HorrorCreature::isEcho)) hc.m_146870_();
        }
    }

    @Override protected void m_6153_() {}

    private void tickDeath(ServerLevel level, List<ServerPlayer> players) {
        deathTicks++;
        stopMoving();
        // everyone in the arena gets the ending
        if (deathTicks % 5 == 0)
            level.m_8767_(ParticleTypes.f_123746_, m_20185_(), m_20186_() + 3, m_20189_(), 10, 1.2, 2, 1.2, 0.05);
        // From tick 30 to 110, every third tick, particles stream from a point 0.8 ahead along the
        // facing and 4 up.
        if (deathTicks >= 30 && deathTicks <= 110 && deathTicks % 3 == 0) {
            Vec3 eye = m_20182_().m_82549_(Vec3.m_82498_(0, f_20883_).m_82490_(0.8)).m_82520_(0, 4, 0);
            level.m_8767_(ParticleTypes.f_123810_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 6, 0.2, 0.2, 0.2, 0.25);
        }
        if (deathTicks == 30) level.m_5594_(null, m_20183_(), ModSounds.EYE_DEATH.get(), SoundSource.HOSTILE, 4, 0.9f);
        if (deathTicks == 64) {
            level.m_5594_(null, m_20183_(), ModSounds.EYE_DEATH.get(), SoundSource.HOSTILE, 4, 0.55f);
            for (ServerPlayer sp : players) ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 30));
        }
        if (deathTicks == 128) {
            level.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 3, 0.4f);
            for (ServerPlayer sp : players) ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.BOSS_END, 0));
        }
        // At tick 140 the world is marked defeated and a block is placed above arenaCenter, with
        // an arena-tagged item dropped. Only players in the arena at this tick receive the ending
        // and completion; every online player gets the closing message.
        if (deathTicks == 140) {
            WorldHorrorData wd = WorldHorrorData.get(level.m_7654_());
            wd.markBossDefeated(level.m_46467_());
            level.m_46597_(arenaCenter.m_7494_(), ModBlocks.LAST_LIGHT.get().m_49966_());
            level.m_7967_(new ItemEntity(level, m_20185_(), m_20186_() + 1, m_20189_(),
                    LabyrinthKit.arenaTag(new ItemStack(ModItems.CLOSED_EYE.get()))));
            for (ServerPlayer sp : players) {
                LoreBooks.giveEnding(sp);
                LabyrinthTravel.markCompleted(sp);
            }
            ModNetwork.sendAll(new WorldStatePacket(true, true));
            for (ServerPlayer sp : level.m_7654_().m_6846_().m_11314_())
                sp.m_213846_(Component.m_237115_("message.lorvetia.rifts_closed")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            bossBar.m_7706_();
            // Removal follows markBossDefeated, so a copy loaded later is removed by the defeated
            // check at the top of tickCreature.
            this.m_146870_();
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The bar is emptied before the parent call, so its players are dropped whatever the
        // RemovalReason.
        bossBar.m_7706_();
        super.m_142687_(reason);
    }

    /**
     * Returns false once the death sequence has started.
     */
    @Override public boolean m_6087_() { return deathTicks < 0; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only arena, phase and death progress are saved; acts, cooldowns, weak point and intro
        // state start fresh after loading.
        tag.m_128365_("SWArena", NbtUtils.m_129224_(arenaCenter));
        tag.m_128405_("SWPhase", phase);
        tag.m_128405_("SWDeath", deathTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("SWArena")) arenaCenter = NbtUtils.m_129239_(tag.m_128469_("SWArena"));
        // A missing key reads as 0 and is raised to phase 1; a boss saved mid-death resumes its
        // countdown from the saved deathTicks.
        phase = Math.max(1, tag.m_128451_("SWPhase"));
        // the intro plays again after a reload; the phase is kept
        introDone = false; introTimer = -1; invul = 9999;
        deathTicks = tag.m_128441_("SWDeath") ? tag.m_128451_("SWDeath") : -1;
    }

    public boolean m_6914_(LevelReader level) { return true; }
    /**
     * The bounding box grown by 3 on every side.
     */
    public AABB m_6921_() { return m_20191_().m_82400_(3); }
}
