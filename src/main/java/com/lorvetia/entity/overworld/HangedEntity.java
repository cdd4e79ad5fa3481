package com.lorvetia.entity.overworld;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.registry.ModSounds;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * THE HANGED — two sub-modes:
 * HANGING — immobile, creaking. Vanishes if the player gets within 3.4 blocks;
 * drops after the player has spent long enough nearby without looking at it,
 * or when hit.
 * FALLEN — crawls toward the player while unobserved, freezes when looked at,
 * and vanishes with a snap once the player is within 3.4 blocks.
 */
public class HangedEntity extends HorrorCreature {

    public static final int SUB_HANGING = 0, SUB_FALLEN = 1;
    private int maxAge = 3600;
    /** Counts up while the player is near and not looking; counts down otherwise. */
    private int unseenNear;
    /** Countdown to removal; negative when inactive. */
    private int vanishTimer = -1;

    public HangedEntity(EntityType<? extends PathfinderMob> type, Level lvl) {
        super(type, lvl);
        m_274367_(1.1f); // step height
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 300.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override public String creatureId() { return "hanged"; }

    @Override protected List<String> extraActions() {
        return List.of("drop", "neck_snap");
    }

    @Override protected boolean wantsCrawl() { return sub() == SUB_FALLEN; }

    public boolean isHanging() { return sub() == SUB_HANGING; }

    @Override protected String animVariant() { return isHanging() ? "hang" : null; }

    public void init(ServerPlayer player) {
        setTarget(player);
        setSub(SUB_HANGING);
        m_20242_(true);
        setPoseState(Pose.SPECIAL);
        // maxAge is re-rolled here, so the 3600 set at construction applies only if init is never
        // called.
        maxAge = 2400 + f_19796_.m_188503_(2400); // 2-4min
    }

    @Override protected void tickCreature() {
        if (vanishTimer >= 0) {
            if (--vanishTimer <= 0) m_146870_();
            return;
        }
        ServerPlayer t = target();
        // Removal runs before any sub-mode logic, so a hanging or fallen Hanged leaves once its
        // target is gone, farther than 80 away or past maxAge.
        if (t == null || m_20270_(t) > 80.0F || age > maxAge || m_9236_().m_46461_()) {
            m_146870_(); return;
        }
        if (isHanging()) { tickHanging(t); return; }

        // FALLEN: creep toward the player while unobserved; observation freezes it.
        boolean seen = isInView(t);
        if (seen) {
            stopMoving();
            setPoseState(Pose.OBSERVE);
            faceEntity(t);
        } else {
            setPoseState(Pose.NORMAL);
            m_21573_().m_5624_(t, 1.55);
            if (age % 25 == 0) playTo(t, ModSounds.HANGED_GURGLE.get(), 0.5f, 0.8f + f_19796_.m_188501_() * 0.3f);
        }
        // Inside 3.4 blocks it vanishes with a snap, seen or not
        if (m_20270_(t) < 3.4) vanishNow();
    }

    private void tickHanging(ServerPlayer t) {
        m_20256_(Vec3.f_82478_);
        if (age % 90 == 0) m_9236_().m_5594_(null, m_20183_().m_6630_(2), ModSounds.HANGED_CREAK.get(),
                SoundSource.HOSTILE, 0.8f, 0.8f + f_19796_.m_188501_() * 0.3f);

        // While the drop counts down, the vanish and unseen checks are skipped, so a player
        // walking up during the six ticks cannot remove it.
        if (dropDelay > 0) {
            if (--dropDelay == 0) {
                setSub(SUB_FALLEN);
                m_20242_(false);
                setPoseState(Pose.NORMAL);
            }
            return;
        }

        // Close enough: snap away. Otherwise accumulate time spent nearby unseen;
        // long enough → drop.
        double dist = Math.hypot(t.m_20185_() - m_20185_(), t.m_20189_() - m_20189_());
        boolean seen = isInView(t);
        // Seeing it or moving off lowers the count by one per tick without resetting it, so short
        // glances only delay the drop.
        unseenNear = (!seen && dist < 14) ? unseenNear + 1 : Math.max(0, unseenNear - 1);
        if (dist < 3.4) { vanishNow(); return; }
        // The threshold is re-rolled every tick between 60 and 179, so the longer the count runs,
        // the likelier a drop becomes.
        if (unseenNear > 60 + f_19796_.m_188503_(120)) startDrop(t);
    }

    /** Snap sound, then removal. */
    private void vanishNow() {
        m_9236_().m_5594_(null, m_20183_(), ModSounds.HANGED_SNAP.get(), SoundSource.HOSTILE,
                1.0f, 0.7f);
        m_146870_();
    }

    /** Plays the drop action and snap sound, then falls after a short delay. */
    private void startDrop(ServerPlayer p) {
        action("drop");
        m_9236_().m_5594_(null, m_20183_(), ModSounds.HANGED_SNAP.get(), SoundSource.HOSTILE,
                1.4f, 0.9f);
        dropDelay = 6;
    }

    /**
     * -1 means no drop pending; after a drop it rests at 0 and the sub-mode is already FALLEN.
     */
    private int dropDelay = -1;

    /** Hitting the Hanged while hanging makes it drop. */
    @Override protected void onHitByPlayer(ServerPlayer p) {
        if (isHanging()) {
            // A drop already counting down is not restarted by further hits.
            if (dropDelay <= 0) { startDrop(p); }
        } else {
            reactAction("spasm");
        }
    }
}
