package com.lorvetia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lorvetia.anim.core.BonePose;
import com.lorvetia.entity.labyrinth.MimicEntity;
import com.lorvetia.horror.GlitchStyle;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Player-shaped model for the mimic: keyframed bone poses drive the parts, with an
 * optional procedural glitch deformation on top.
 */
public class MimicModel extends PlayerModel<MimicEntity> {

    /** Color multiplier applied when rendering; used by the chromatic-split glitch (render thread only). */
    public float tintR = 1f, tintG = 1f, tintB = 1f;

    /** Rest x positions of the parts the glitch offsets, restored every frame. */
    private final float bodyX, leftLegX, rightLegX;

    public MimicModel(ModelPart root, boolean slim) {
        super(root, slim);
        this.bodyX = f_102810_.f_104200_;
        this.leftLegX = f_102814_.f_104200_;
        this.rightLegX = f_102813_.f_104200_;
    }

    @Override
    public void m_7695_(PoseStack ps, VertexConsumer vc,
                        int light, int overlay, float r, float g, float b, float a) {
        // Scales the incoming color by the tint fields, so a tint of 1/1/1 leaves a pass
        // unchanged. The tint lives on the model, which means every draw through it is tinted,
        // including the Face layer's draws.
        super.m_7695_(ps, vc, light, overlay, r * tintR, g * tintG, b * tintB, a);
    }

    @Override
    public void m_6973_(MimicEntity e, float limbA, float limbB, float age,
                        float headY, float headPitch) {
        // The parent runs first so the keyframed pose below replaces its limb angles and adds onto
        // its head angles.
        super.m_6973_(e, limbA, limbB, age, headY, headPitch);

        // reset the head scale left over from the previous keyframed pose
        this.f_102808_.f_233555_ = 1f;
        this.f_102808_.f_233554_ = 1f;
        this.f_102808_.f_233553_ = 1f;

        // keyframed pose
        BonePose pose = e.animPose(age - e.f_19797_);
        if (pose != null) {
            BonePose.BoneSet bones = e.animator().bones();
            for (int i = 0; i < pose.n; i++) {
                // Bone names with no matching part are skipped, so a pose may carry extra bones.
                ModelPart part = switch (bones.names[i]) {
                    case "head" -> f_102808_;
                    case "body" -> f_102810_;
                    case "left_arm" -> f_102812_;
                    case "right_arm" -> f_102811_;
                    case "left_leg" -> f_102814_;
                    case "right_leg" -> f_102813_;
                    default -> null;
                };
                if (part == null) continue;
                // rot and scl give base indices into pose.v, each followed by two more floats for
                // y and z. Rotations are stored in degrees.
                int rb = pose.rot(i);
                int sb = pose.scl(i);
                float rx = (float) Math.toRadians(pose.v[rb]);
                float ry = (float) Math.toRadians(pose.v[rb + 1]);
                float rz = (float) Math.toRadians(pose.v[rb + 2]);
                if (part == f_102808_) {
                    f_102808_.f_104203_ += rx; f_102808_.f_104204_ += ry; f_102808_.f_104205_ += rz; // additive, the head also tracks the player
                } else {
                    part.f_104203_ = rx; part.f_104204_ = ry; part.f_104205_ = rz;
                }
                // Scale is written outright for every posed bone, including the head. That is why
                // the head scale is reset to 1 above before any pose is applied.
                part.f_233553_ = pose.v[sb];
                part.f_233554_ = pose.v[sb + 1];
                part.f_233555_ = pose.v[sb + 2];
            }
        }
        this.f_102808_.f_104200_ = 0f;
        this.f_102810_.f_104200_ = bodyX;
        this.f_102814_.f_104200_ = leftLegX;
        this.f_102813_.f_104200_ = rightLegX;
        // per-frame glitch deformation; deterministic from the tick count and entity id, so each
        // draw pass of a multi-pass frame transforms identically
        if (e.glitchLeft(Minecraft.m_91087_().m_91296_()) > 0f
                && e.glitchStyle() == GlitchStyle.MIMIC) {
            long frame = (e.f_19797_ >> 1); // ~10Hz flicker
            // The multiplier mixes the frame with the entity id, so two mimics glitching together
            // get different limbs. For example, frame 50 and id 3 give seed 395953.
            Random r = new Random(frame * 7919L + e.m_19879_());
            ModelPart[] limbs = {f_102812_, f_102811_, f_102814_, f_102813_, f_102810_};
            // a and b may be the same part, in which case their offsets stack.
            ModelPart a = limbs[r.nextInt(limbs.length)];
            ModelPart b = limbs[r.nextInt(limbs.length)];
            // Offsets range over ±7, ±4, ±0.8, and then ±0.6 and ±3 for b.
            a.f_104200_ += (r.nextFloat() - 0.5f) * 14f;
            a.f_104201_ += (r.nextFloat() - 0.5f) * 8f;
            a.f_104205_ += (r.nextFloat() - 0.5f) * 1.6f;
            b.f_104203_ += (r.nextFloat() - 0.5f) * 1.2f;
            b.f_104200_ += (r.nextFloat() - 0.5f) * 6f;
        }
        // This runs last so each second part takes the first part's final state, with the glitch
        // offsets included.
        f_102809_.m_104315_(f_102808_);
        f_103378_.m_104315_(f_102810_);
        f_103374_.m_104315_(f_102812_);
        f_103375_.m_104315_(f_102811_);
        f_103376_.m_104315_(f_102814_);
        f_103377_.m_104315_(f_102813_);
    }

}
