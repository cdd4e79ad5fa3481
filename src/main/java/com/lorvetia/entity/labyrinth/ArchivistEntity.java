/*
 * Runs the Archivist's per-tick behaviour in tickCreature, checking in a fixed order: a pending
 * vanish countdown, a missing or too-distant target, outliving maxAge while unseen, then periodic
 * lamp darkening and ambient sound. After those, one movement branch is chosen by sub-state,
 * scuttle time, being stared at and the block light at the target. The dark stalking branch drops
 * the sub-state to SUB_GROUND within 2.2 blocks, and groundTimer brings it back to SUB_CEILING.
 * onAlarm and onHitByPlayer set the alerted and scuttle counters that later ticks read.
 */
package com.lorvetia.entity.labyrinth;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.LampControl;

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
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Archivist: a ceiling creature that stalks its target in the dark,
 * keeps its distance in light, scuttles away when stared at, and drops down
 * to strike when close.
 */
public class ArchivistEntity extends HorrorCreature {

    // -- sub-states: on the ceiling, or dropped to the ground --------
    public static final int SUB_CEILING = 0;
    public static final int SUB_GROUND = 1;

    /**
     * init overwrites this with 2400 plus a random draw. Once age exceeds it, tickCreature calls
     * m_146870_ on the first tick where isInView(p) is false.
     */
    private int maxAge = 3600;
    /**
     * -1 means no countdown. It is set to 30 when a grounded strike ends the fight; after that
     * each tick only decrements it until m_146870_ runs at zero.
     */
    private int vanishTimer = -1;
    /**
     * Ticks of scuttling left. While positive, ceiling ticks only move away and skip the stare,
     * light and stalking checks.
     */
    private int scuttle;
    private int groundTimer;
    private int nextSound = 40;
    /**
     * Set to 160 by onAlarm. Only the dark stalking branch counts it down, so it holds its value
     * while the target is lit or the creature is grounded or scuttling.
     */
    private int alerted;

    public ArchivistEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_274367_(1.1f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22281_, 5.0);
    }

    @Override
    public String creatureId() {
        return "archivist";
    }

    @Override
    protected List<String> extraActions() {
        return List.of("drop", "write");
    }

    @Override
    protected double runThreshold() {
        return 0.17;
    }

    @Override
    protected boolean ignoresWebs() {
        return true;
    }

    public boolean onCeiling() {
        return sub() == SUB_CEILING;
    }

    public void init(ServerPlayer target) {
        setTarget(target);
        setSub(SUB_CEILING);
        // For example, a random draw of 1000 gives a maxAge of 3400.
        maxAge = 2400 + f_19796_.m_188503_(2400);
    }

    @Override
    protected void tickCreature() {
        if (vanishTimer >= 0) {
            if (--vanishTimer <= 0) {
                m_146870_();
            }
            return;
        }
        ServerPlayer p = target();
        if (p == null || m_20270_(p) > 90) {
            m_146870_();
            return;
        }
        if (age > maxAge && !isInView(p)) {
            m_146870_();
            return;
        }
        ServerLevel sl = (ServerLevel) m_9236_();

        // age % 6 runs the darkening on one tick in six, such as ages 0, 6 and 12.
        if (age % 6 == 0) {
            LampControl.darken(sl, m_20183_(), 5, 200);
        }

        // ambient rustling and scratching, sometimes with the write action.
        if (--nextSound <= 0) {
            // The next sound comes 50 ticks plus a random draw later; the first sound comes after
            // the field's starting value of 40.
            nextSound = 50 + f_19796_.m_188503_(90);
            sl.m_5594_(null, m_20183_(),
                    f_19796_.m_188499_() ? ModSounds.ARCHIVIST_RUSTLE.get() : ModSounds.ARCHIVIST_SCRATCH.get(),
                    SoundSource.HOSTILE, 0.9f, 0.8f + f_19796_.m_188501_() * 0.3f);
            if (f_19796_.m_188503_(3) == 0) {
                action("write");
            }
        }

        if (!onCeiling()) {
            // grounded: chase and strike, back to the ceiling after a while.
            setPoseState(Pose.AGITATED);
            m_21573_().m_5624_(p, 1.4);
            // Distance is checked first, so strike is only tried within 2.2. vanishTimer starts
            // only when strike returns true and doneFighting() also agrees.
            if (m_20270_(p) < 2.2 && strike(p, 5.0f, JumpscarePacket.ARCHIVIST, 2.2f)) {
                if (doneFighting()) {
                    vanishTimer = 30;
                }
            }
            // Because of the pre-increment, the return to the ceiling happens on the 161st
            // grounded tick, and groundTimer then restarts from 0.
            if (++groundTimer > 160) {
                setSub(SUB_CEILING);
                groundTimer = 0;
            }
            return;
        }

        // block light at the player's position.
        int light = sl.m_45517_(LightLayer.BLOCK, p.m_20183_());
        // A light level of 8 or more counts as lit; 7 or less falls through to stalking.
        boolean playerLit = light >= 8;
        double dist = m_20270_(p);

        if (scuttle > 0) {
            scuttle--;
            setPoseState(Pose.AGITATED);
            Vec3 away = m_20182_().m_82546_(p.m_20182_());
            // The target point lies twice the offset from p beyond this creature: at 3 blocks from
            // p it aims about 6 blocks further away.
            m_21573_().m_26519_(m_20185_() + away.f_82479_ * 2, m_20186_(), m_20189_() + away.f_82481_ * 2, 1.9);
            return;
        }

        if (isStaredAt(p) && dist < 20) {
            // This tick only hisses; the 40 ticks of scuttling take effect from the next ceiling
            // tick.
            scuttle = 40;
            sl.m_5594_(null, m_20183_(), ModSounds.ARCHIVIST_HISS.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
            return;
        }

        if (playerLit) {
            setPoseState(Pose.OBSERVE);
            // Within 7 blocks it heads one offset length further from p; beyond that it stands
            // still and faces p.
            if (dist < 7) {
                Vec3 away = m_20182_().m_82546_(p.m_20182_());
                m_21573_().m_26519_(m_20185_() + away.f_82479_, m_20186_(), m_20189_() + away.f_82481_, 1.0);
            } else {
                stopMoving();
                faceEntity(p);
            }
            return;
        }

        // in the dark: stalk the target, faster when far away or alerted.
        setPoseState(Pose.NORMAL);
        if (alerted > 0) {
            alerted--;
        }
        // Worked example: at distance 15 while alerted the factor is 1.2 × 1.35 = 1.62; at
        // distance 5 while not alerted it is 0.8.
        m_21573_().m_5624_(p, (dist > 12 ? 1.2 : 0.8) * (alerted > 0 ? 1.35 : 1.0));

        // This is checked after the path call in the same tick. It switches to SUB_GROUND with a
        // fresh groundTimer, zeroes attackCooldown just before strike, and darkens lamps around p
        // with 9 and 300 instead of the 5 and 200 used in the periodic call.
        if (dist < 2.2) {
            // drop down on top of them.
            setSub(SUB_GROUND);
            groundTimer = 0;
            action("drop");
            attackCooldown = 0;
            strike(p, 6.0f, JumpscarePacket.ARCHIVIST, 3.0f);
            action("drop");
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
            LampControl.darken(sl, p.m_20183_(), 9, 300);
        }
    }

    @Override
    public void onAlarm(Vec3 pos, @Nullable Player cause) {
        alerted = 160;
        m_5496_(ModSounds.ARCHIVIST_SCRATCH.get(), 1.0f, 1.2f);
    }

    @Override
    protected void onHitByPlayer(ServerPlayer p) {
        reactAction("spasm");
        // Gives the same 40 ticks as being stared at. The counter is only read on ceiling ticks,
        // because the grounded branch returns before the scuttle check.
        scuttle = 40;
    }

    public void placeAt(BlockPos pos) {
        // Adds 0.5 to x and z so it stands at the block's centre, keeps y at the block's base, and
        // sets yaw to a random float from f_19796_ times 360.
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                f_19796_.m_188501_() * 360, 0);
    }
}
