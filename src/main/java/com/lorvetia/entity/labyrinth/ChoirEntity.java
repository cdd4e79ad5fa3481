/*
 * Runs a creature that hunts one player, advanced once per call to tickCreature. Each tick it
 * first checks whether to stop, calling m_146870_ and returning when the target is missing,
 * further than 110, unseen for too long, or past its age limit while not in view. Otherwise it
 * dims nearby lamps, emits blood particles and chorus sounds, paths toward the target, echoes the
 * target's footsteps from behind, sends ground illusions, and applies effects after a landed
 * strike. init sets the target and age limit; onAlarm and onHitByPlayer feed into the same
 * counters the tick reads.
 */
package com.lorvetia.entity.labyrinth;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.ServerTasks;
import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.LampControl;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * THE CHOIR — a fast creature that hunts a single player, screams, darkens the
 * lamps around it, and mimics the player's own steps behind them.
 */
public class ChoirEntity extends HorrorCreature {
    private static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(0.45f, 0.02f, 0.04f), 1.2f);

    /**
     * Used only until init replaces it with 2400 plus a random offset bounded by 2400.
     */
    private int maxAge = 3600;
    /**
     * A value of -1 means no countdown; once set to 30 after a finishing strike, every tick only
     * counts it down.
     */
    private int vanishTimer = -1;
    /**
     * Counts consecutive ticks without line of sight; a run over 900 stops the creature.
     */
    private int lostTicks;
    /**
     * Countdowns in ticks before the first footstep echo, decoy pair and chorus; each is re-rolled
     * with a random spread when it fires.
     */
    private int nextMimic = 160;
    private int nextDecoy = 300;
    private int nextChorus = 60;
    /**
     * Ticks of heightened pursuit left after an alarm; onAlarm sets it to 200.
     */
    private int alerted;

    public ChoirEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_274367_(1.1F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 60.0D)
                .m_22268_(Attributes.f_22279_, 0.24D)
                .m_22268_(Attributes.f_22277_, 80.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22281_, 8.0D);
    }

    @Override
    public String creatureId() {
        return "choir";
    }

    @Override
    protected List<String> extraActions() {
        return List.of("scream", "mimic");
    }

    @Override
    protected double runThreshold() {
        return 0.20D;
    }

    public void init(ServerPlayer target) {
        this.setTarget(target);
        this.maxAge = 2400 + this.f_19796_.m_188503_(2400);
    }

    @Override
    protected void tickCreature() {
        // While the countdown runs nothing else happens, so a timer of 30 reaches m_146870_ on the
        // 30th tick.
        if (this.vanishTimer >= 0) {
            if (--this.vanishTimer <= 0) {
                this.m_146870_();
            }
            return;
        }
        ServerPlayer target = this.target();
        if (target == null || this.m_20270_(target) > 110.0F
                || (this.age > this.maxAge && !this.isInView(target))) {
            this.m_146870_();
            return;
        }
        ServerLevel level = (ServerLevel) this.m_9236_();
        // Lamps are darkened every fifth tick and particles every fourth, not every tick.
        if (this.age % 5 == 0) {
            LampControl.darken(level, this.m_20183_(), 7, 80);
        }
        if (this.age % 4 == 0) {
            level.m_8767_(BLOOD, this.m_20185_(), this.m_20186_() + 0.6D, this.m_20189_(), 1, 0.4D, 0.2D, 0.4D, 0.0D);
        }
        if (--this.nextChorus <= 0) {
            this.nextChorus = 80 + this.f_19796_.m_188503_(120);
            level.m_5594_(null, this.m_20183_(),
                    this.f_19796_.m_188503_(3) == 0 ? ModSounds.CHOIR_WET.get() : ModSounds.CHOIR_CHORUS.get(),
                    SoundSource.HOSTILE, 1.4F, 0.8F + this.f_19796_.m_188501_() * 0.3F);
        }
        boolean see = this.isInView(target);
        boolean lineOfSight = this.canSee(target);
        // Any tick with line of sight resets the count, so only an unbroken 900-tick loss ends the
        // hunt.
        this.lostTicks = lineOfSight ? 0 : this.lostTicks + 1;
        if (this.lostTicks > 900) {
            this.m_146870_();
            return;
        }
        // Being in view uses isInView, which is a separate check from the canSee used for
        // lostTicks.
        if (see) {
            this.setPoseState(Pose.AGITATED);
            this.m_21573_().m_5624_(target, 1.55D);
            if (this.f_19796_.m_188503_(140) == 0) {
                this.action("scream");
                level.m_5594_(null, this.m_20183_(), ModSounds.CHOIR_SCREAM.get(), SoundSource.HOSTILE, 2.5F, 0.9F);
            }
        } else {
            if (this.alerted > 0) this.alerted--;
            // When unseen, an alert keeps it agitated; otherwise it observes within 14 blocks and
            // looks normal beyond that.
            this.setPoseState(this.alerted > 0 ? Pose.AGITATED : (this.m_20270_(target) < 14.0F ? Pose.OBSERVE : Pose.NORMAL));
            this.m_21573_().m_5624_(target, this.alerted > 0 ? 1.4D : 1.0D);
        }
        // THE CALLING CARD: imitate the player's own footsteps from behind them.
        if (--this.nextMimic <= 0) {
            this.nextMimic = 160 + this.f_19796_.m_188503_(140);
            this.action("mimic");
            // The step sound comes from the block under the target, so the echo matches the
            // surface they stand on.
            BlockState under = level.m_8055_(target.m_20183_().m_7495_());
            SoundEvent step = under.getSoundType(level, target.m_20183_().m_7495_(), target).m_56776_();
            Vec3 from = HorrorSounds.behind(target, 6 + this.f_19796_.m_188503_(6), 5.0D);
            // Four steps at delays 0, 7, 14 and 21 ticks, all played from the single position
            // computed above.
            for (int i = 0; i < 4; i++) {
                ServerTasks.schedule(level.m_7654_(), i * 7, () -> HorrorSounds.playAt(target, step, from, 0.6F, 1.0F));
            }
            if (this.f_19796_.m_188499_()) {
                HorrorSounds.playAt(target, ModSounds.CHOIR_MIMIC.get(), from, 0.8F, 1.0F);
            }
        }
        // Every so often, show the player two illusions on the ground around them as decoys.
        if (--this.nextDecoy <= 0) {
            // Decoys repeat after 360 ticks plus up to 300 more, less often than the footstep
            // echo.
            this.nextDecoy = 360 + this.f_19796_.m_188503_(300);
            for (int i = 0; i < 2; i++) {
                Vec3 out = new Vec3(this.f_19796_.m_188500_() - 0.5, 0.0D, this.f_19796_.m_188500_() - 0.5)
                        .m_82541_().m_82490_(10 + this.f_19796_.m_188503_(10));
                BlockPos ground = HorrorDirector.findGround(level, BlockPos.m_274446_(target.m_20182_().m_82549_(out)), 4);
                // findGround can return null; that illusion is skipped while the other may still
                // be sent.
                if (ground != null) {
                    // atan2 of the z and x differences gives the angle toward the target; a target
                    // straight along +x gives 0, so yaw is -90.
                    float yaw = (float) Math.toDegrees(Math.atan2(target.m_20189_() - ground.m_123343_(),
                            target.m_20185_() - ground.m_123341_())) - 90.0F;
                    HorrorDirector.sendIllusion(target, 4, 6, Vec3.m_82539_(ground), yaw, 200 + this.f_19796_.m_188503_(200));
                }
            }
        }
        // The distance check runs first, so strike is only attempted within 2.3 blocks.
        if (this.m_20270_(target) < 2.3D && this.strike(target, 9.0f, JumpscarePacket.CHOIR, 2.3F)) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
            // After a landed strike, if doneFighting holds, the 30-tick countdown starts instead
            // of an immediate stop.
            if (this.doneFighting()) this.vanishTimer = 30;
        }
    }

    @Override
    public void onAlarm(Vec3 pos, @Nullable Player source) {
        // The chorus only plays when not already alerted, so repeated alarms refresh the 200 ticks
        // without repeating the sound.
        if (this.alerted <= 0) this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.CHOIR_CHORUS.get(), SoundSource.HOSTILE, 2.0F, 1.2F);
        this.alerted = 200;
        this.lostTicks = 0;
    }

    @Override
    protected void onHitByPlayer(ServerPlayer attacker) {
        this.reactAction("scream");
        // Every hit triggers the scream action, but the sound plays only on the first hit.
        if (this.firstHit) this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.CHOIR_SCREAM.get(), SoundSource.HOSTILE, 2.0F, 1.1F);
    }

    public void placeAt(BlockPos pos) {
        // Adds 0.5 to x and z to center the creature on the block, with a random starting yaw.
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, this.f_19796_.m_188501_() * 360.0F, 0.0F);
    }
}
