package com.lorvetia.client.render;

import com.lorvetia.LorveTia;
import com.lorvetia.anim.core.BonePose;
import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.overworld.HangedEntity;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.state.BoneSnapshot;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;

/**
 * One shared model: fetches this creature's geo/animation/texture by path
 * prefix, and applies the creature's own animator pose after GeckoLib poses
 * the bones.
 *
 * Pose values are deltas from the bones' initial snapshot: rotations and
 * positions are added onto it, scales multiply it.
 */
public class CreatureModel<T extends HorrorCreature> extends DefaultedEntityGeoModel<T> {

    public CreatureModel(String path) {
        super(LorveTia.id(path), true);
    }

    @Override
    public void setCustomAnimations(T ent, long uid, AnimationState<T> state) {
        // GeckoLib poses the bones first. The animator pose below overwrites those bones, so it
        // must stay after this call.
        super.setCustomAnimations(ent, uid, state);

        BonePose pose = ent.animPose(state.getPartialTick());
        // A null pose leaves GeckoLib's result unchanged.
        if (pose != null) applyPose(pose, ent.animator().bones());

        // ---- hanged: the intact rope shows while it hangs, the frayed end
        // once it has dropped.
        if (ent instanceof HangedEntity hanged) {
            // Either bone may be absent from the geo. When both exist, exactly one is shown.
            CoreGeoBone rope = getAnimationProcessor().getBone("rope");
            CoreGeoBone frayed = getAnimationProcessor().getBone("rope_frayed");
            boolean hanging = hanged.isHanging();
            if (rope != null)   rope.setHidden(!hanging);
            if (frayed != null) frayed.setHidden(hanging);
        }
    }

    private void applyPose(BonePose pose, BonePose.BoneSet bones) {
        float[] v = pose.v;
        // Only the first n bones are posed, so names must hold at least n entries.
        int n = pose.n;
        for (int i = 0; i < n; i++) {
            String name = bones.names[i];
            // "head" is left to GeckoLib's own handling.
            if (name.equals("head")) continue;

            CoreGeoBone gb = getAnimationProcessor().getBone(name);
            if (gb == null) continue;

            // Every value is rebuilt from the initial snapshot, so nothing accumulates across
            // frames.
            BoneSnapshot init = gb.getInitialSnapshot();
            // Each index starts three floats in v: X, Y, then Z. A pose X of 90 subtracts π/2 from
            // the initial X rotation.
            int r = pose.rot(i), p = pose.pos(i), s = pose.scl(i);

            // Pose angles are in degrees; X and Y are negated, Z is not.
            gb.setRotX(init.getRotX() - (float) Math.toRadians(v[r]));
            gb.setRotY(init.getRotY() - (float) Math.toRadians(v[r + 1]));
            gb.setRotZ(init.getRotZ() + (float) Math.toRadians(v[r + 2]));

            gb.setPosX(init.getOffsetX() + v[p]);
            gb.setPosY(init.getOffsetY() + v[p + 1]);
            gb.setPosZ(init.getOffsetZ() + v[p + 2]);

            // A pose scale of 1 keeps the initial scale, and 0 collapses that axis.
            gb.setScaleX(init.getScaleX() * v[s]);
            gb.setScaleY(init.getScaleY() * v[s + 1]);
            gb.setScaleZ(init.getScaleZ() * v[s + 2]);
        }
    }
}
