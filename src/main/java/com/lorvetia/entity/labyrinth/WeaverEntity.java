/*
 * Runs one hostile creature's per-tick behaviour against a single target player, choosing each
 * tick, in order, between a removal countdown, fleeing, freezing while in view, a close-range
 * pounce or strike, and chasing while scattering blocks along the way. Integer counters in the
 * fields carry state between ticks: flee overrides everything else until it reaches zero,
 * stareTicks builds under the player's gaze and drains when unseen, and pounceCd and frenzy gate
 * attack timing and speed. onAlarm and onHitByPlayer act only through these same counters.
 */
package com.lorvetia.entity.labyrinth;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.registry.ModSounds;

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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * THE WEAVER — a fast, many-legged predator. Freezes and rears while watched,
 * flees when stared down, pounces when close and leaves webs along its chase.
 */
public class WeaverEntity extends HorrorCreature {

    /**
     * Age limit in ticks; past it, tickCreature calls m_146870_ once the target is out of view.
     * init replaces the default with 2400 plus a random value below 2400, giving 2400 to 4799.
     */
    private int maxAge = 3600; // vanish after a lifetime once out of view
    /**
     * At -1 no countdown runs; at zero or above, tickCreature only decrements it and skips all
     * other behaviour.
     */
    private int vanishTimer = -1;
    private int stareTicks;
    private int flee;
    private int nextSkitter;
    /**
     * Decremented only on chase ticks, so the first web attempt comes after about 200 ticks of
     * chasing.
     */
    private int nextWeb = 200;
    /**
     * Caps the creature at 8 placed webs for its lifetime.
     */
    private int websPlaced;
    private int pounceCd;
    private int frenzy; // ticks of faster, agitated chasing after an alarm
    private boolean reared;

    public WeaverEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_274367_(1.1f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22281_, 6.0);
    }

    @Override public String creatureId() { return "weaver"; }
    @Override protected List<String> extraActions() { return List.of("rear", "pounce", "web"); }
    @Override protected double runThreshold() { return 0.16; }
    @Override protected boolean ignoresWebs() { return true; }

    @Override protected boolean wantsCrawl() {
        // crawls only while in its normal pose
        return pose() == com.lorvetia.entity.base.Pose.NORMAL;
    }

    public void init(ServerPlayer target) {
        setTarget(target);
        this.maxAge = 2400 + f_19796_.m_188503_(2400);
    }

    @Override
    protected void tickCreature() {
        if (vanishTimer >= 0) {
            if (--vanishTimer <= 0) this.m_146870_();
            return;
        }
        ServerPlayer p = target();
        // Losing the target, or letting it get more than 90 blocks away, ends the creature at
        // once, whatever its age.
        if (p == null || m_20270_(p) > 90) { m_146870_(); return; }
        if (age > maxAge && !isInView(p)) { m_146870_(); return; }
        ServerLevel sl = (ServerLevel) m_9236_();
        double dist = m_20270_(p);
        // Cooled before the flee and in-view branches return, so the cooldown keeps running while
        // the creature flees or freezes.
        if (pounceCd > 0) pounceCd--;

        // fleeing — skitter away; vanish once it has had enough
        if (flee > 0) {
            flee--;
            setPoseState(Pose.AGITATED);
            // Unit vector from the player to the creature; the move target is 10 blocks further
            // along it at the current height.
            Vec3 away = m_20182_().m_82546_(p.m_20182_()).m_82541_();
            m_21573_().m_26519_(m_20185_() + away.f_82479_ * 10, m_20186_(), m_20189_() + away.f_82481_ * 10, 2.1);
            skitter(sl, 3);
            // When the flee count hits zero it is removed if done fighting or unseen; otherwise it
            // resumes normal behaviour next tick.
            if (flee == 0 && (doneFighting() || !isInView(p))) this.m_146870_();
            return;
        }

        boolean seen = isInView(p);
        if (seen) {
            stopMoving();
            faceEntity(p);
            setPoseState(Pose.OBSERVE);
            // Being in view without being stared at neither grows nor drains the counter.
            if (isStaredAt(p)) stareTicks++;
            if (stareTicks > 30 && !reared) {
                reared = true;
                action("rear");
                sl.m_5594_(null, m_20183_(), ModSounds.WEAVER_HISS.get(), SoundSource.HOSTILE, 1.4f, 0.9f + f_19796_.m_188501_()*0.2f);
            }
            // With continuous staring it rears on the 31st stared tick and flees for 50 ticks on
            // the 76th, resetting both the count and the rear flag.
            if (stareTicks > 75) { flee = 50; stareTicks = 0; reared = false; }
            return;
        }
        // Drains two per unseen tick, so a count of 40 clears after 20 ticks out of view.
        stareTicks = Math.max(0, stareTicks - 2);
        reared = false;

        // Needs both closeness and an expired cooldown; while cooling, the plain strike below can
        // still land under 2.0 blocks.
        if (dist < 3.2 && pounceCd <= 0) {
            action("pounce");
            Vec3 d = p.m_20182_().m_82546_(m_20182_()).m_82541_();
            // Leaps toward the player horizontally at 0.9 of the unit direction with a 0.35 upward
            // kick.
            m_20334_(d.f_82479_ * 0.9, 0.35, d.f_82481_ * 0.9);
            sl.m_5594_(null, m_20183_(), ModSounds.WEAVER_HISS.get(), SoundSource.HOSTILE, 1.6f, 1.2f);
            this.attackCooldown = 0;
            strike(p, 6f, JumpscarePacket.WEAVER, 4f);
            action("pounce");
            p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0, false, true));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
            // 100-tick cooldown, which onAlarm can cut to at most 20.
            pounceCd = 100;
            if (doneFighting()) flee = 60;
            return;
        }
        // No return after this strike, so the same tick continues into the chase.
        if (dist < 2.0 && strike(p, 4f, JumpscarePacket.WEAVER, 2f)) {
            p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0, false, true));
            if (doneFighting()) flee = 60;
        }

        if (frenzy > 0) frenzy--;
        // The NORMAL pose, which is also the only pose that crawls, is kept only at 10 or more
        // blocks with no frenzy.
        boolean run = dist >= 10.0 && frenzy <= 0;
        setPoseState(run ? Pose.NORMAL : Pose.AGITATED);
        // Speed is 1.7 beyond 14 blocks and 1.35 otherwise; frenzy scales it by 1.2, e.g. 1.7 ×
        // 1.2 = 2.04.
        m_21573_().m_5624_(p, (dist > 14 ? 1.7 : 1.35) * (frenzy > 0 ? 1.2 : 1.0));
        skitter(sl, dist < 10 ? 5 : 9);
        if (dist < 10 && age % 30 == 0) playTo(p, ModSounds.WEAVER_CLICK.get(), 0.9f, 0.9f + f_19796_.m_188501_()*0.3f);

        // a scatter of webs along its chase line
        if (--nextWeb <= 0 && websPlaced < 8 && dist > 6) {
            // Reset even when the cell below turns out not to be air, so a failed attempt still
            // waits 160 to 359 ticks.
            nextWeb = 160 + f_19796_.m_188503_(200);
            // Either the creature's own block or the one above it.
            BlockPos at = m_20183_().m_6630_(f_19796_.m_188503_(2));
            if (sl.m_8055_(at).m_60795_()) {
                action("web");
                sl.m_7731_(at, Blocks.f_50033_.m_49966_(), 3);
                sl.m_5594_(null, at, ModSounds.WEAVER_WEB.get(), SoundSource.HOSTILE, 0.8f, 1.0f);
                websPlaced++;
            }
        }
    }

    private void skitter(ServerLevel sl, int every) {
        if (--nextSkitter <= 0) {
            // only skitters audibly while actually moving
            if (m_20184_().m_165925_() < 1.0E-4) return;
            nextSkitter = every;
            sl.m_5594_(null, m_20183_(), ModSounds.WEAVER_SKITTER.get(), SoundSource.HOSTILE, 0.7f, 0.9f + f_19796_.m_188501_()*0.3f);
        }
    }

    @Override
    public void onAlarm(Vec3 pos, @Nullable Player cause) {
        if (flee > 0) return; // ignores alarms while fleeing
        // Sets 140 ticks of the faster agitated chase.
        frenzy = 140;
        pounceCd = Math.min(pounceCd, 20);
        m_5496_(ModSounds.WEAVER_CLICK.get(), 1.2f, 1.3f);
    }

    @Override
    protected void onHitByPlayer(ServerPlayer p) {
        // spasms on every hit, hisses on the first, then flees
        reactAction("spasm");
        if (firstHit) m_9236_().m_5594_(null, m_20183_(), ModSounds.WEAVER_HISS.get(), SoundSource.HOSTILE, 1.2f, 1.3f);
        // Every hit starts a 40-tick flee, cutting short any pounce or chase.
        flee = 40;
    }
}
