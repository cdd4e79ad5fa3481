/*
 * Builds and poses a jointed humanoid rig from boxes: the legs hang from the root, while the neck,
 * head, two three-segment arms and two strips hang from the body, and the right hand also carries
 * two long blades. The constructor looks parts up by the same child names the layer definition
 * gives them, so the two must change together. Each frame, the animation method writes rotations
 * from the entity's sub-state, a jumpscare timeline, weakness and defeat progress. The render
 * method then draws the tree with colour and alpha scaled by the public tint and alpha fields,
 * which the renderer sets before each draw.
 */
package com.lorvetia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lorvetia.LorveTia;
import com.lorvetia.entity.rift.EditorEntity;
import com.lorvetia.horror.GlitchStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/** Hand-built procedural rig for The Editor — no Blockbench .geo. */
public class EditorModel extends EntityModel<EditorEntity> {
    /**
     * Key under which the layer definition is registered and later baked into the root part this
     * constructor receives.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(LorveTia.id("editor"), "main");

    /**
     * Only parts the animation moves are cached; the neck, tube and palms are reached through
     * their parents.
     */
    private final ModelPart root, body, head, legL, legR, armL, armR, foreL, foreR, bladeA, bladeB, stripL, stripR;
    private final ModelPart[] fingersL = new ModelPart[3];
    private final ModelPart[] fingersR = new ModelPart[3];

    /**
     * Multipliers applied on top of the colour passed in at draw time; one instance is reused for
     * every entity, so callers must set them before each draw.
     */
    public float alpha = 1f;
    public float tintR = 1f, tintG = 1f, tintB = 1f;

    /**
     * Expects the part tree baked from createBodyLayer; a name missing from that tree fails here,
     * not at draw time.
     */
    public EditorModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("neck").m_171324_("head");
        this.legL = root.m_171324_("leg_l");
        this.legR = root.m_171324_("leg_r");
        this.armL = body.m_171324_("arm_l");
        this.armR = body.m_171324_("arm_r");
        this.foreL = armL.m_171324_("fore");
        this.foreR = armR.m_171324_("fore");
        ModelPart handR = foreR.m_171324_("palm");
        this.bladeA = handR.m_171324_("blade_a");
        this.bladeB = handR.m_171324_("blade_b");
        this.stripL = body.m_171324_("strip_l");
        this.stripR = body.m_171324_("strip_r");
        // Left palm is looked up per finger while the right palm is kept in a local, since the
        // blades also hang from it.
        for (int i = 0; i < 3; i++) {
            fingersL[i] = foreL.m_171324_("palm").m_171324_("finger_" + i);
            fingersR[i] = handR.m_171324_("finger_" + i);
        }
    }

    /**
     * Pivot offsets are relative to the parent: body and legs pivot at y 4, and each 20-unit leg
     * reaches y 24, the model's ground line.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("leg_l", CubeListBuilder.m_171558_().m_171514_(0, 20).m_171481_(-1.5f, 0f, -1.5f, 3, 20, 3),
                PartPose.m_171419_(-2.2f, 4f, 0f));
        // Mirroring flips the right leg's texture so both legs share one texture region.
        root.m_171599_("leg_r", CubeListBuilder.m_171558_().m_171514_(0, 20).m_171480_().m_171481_(-1.5f, 0f, -1.5f, 3, 20, 3),
                PartPose.m_171419_(2.2f, 4f, 0f));

        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-4f, -16f, -2f, 8, 16, 4), PartPose.m_171419_(0f, 4f, 0f));

        body.m_171599_("strip_l", CubeListBuilder.m_171558_().m_171514_(40, 20).m_171481_(-0.5f, 0f, -1.5f, 1, 18, 3),
                PartPose.m_171419_(-3f, -14f, 2.8f));
        body.m_171599_("strip_r", CubeListBuilder.m_171558_().m_171514_(40, 20).m_171481_(-0.5f, 0f, -1.5f, 1, 18, 3),
                PartPose.m_171419_(3f, -14f, 2.8f));

        // Neck sits at y -16, the top face of the body box, and the head pivots at the neck's top,
        // 3 units higher.
        PartDefinition neck = body.m_171599_("neck", CubeListBuilder.m_171558_().m_171514_(84, 0)
                        .m_171481_(-1f, -3f, -1f, 2, 3, 2), PartPose.m_171419_(0f, -16f, 0f));
        PartDefinition head = neck.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(24, 0)
                        .m_171481_(-5f, -9f, -4f, 10, 9, 8), PartPose.m_171419_(0f, -3f, 0f));
        head.m_171599_("tube", CubeListBuilder.m_171558_().m_171514_(60, 0)
                        .m_171481_(-3f, -7.5f, 0f, 6, 6, 6), PartPose.m_171419_(0f, 0f, 4f));

        for (int side = 0; side < 2; side++) {
            // Arms pivot 5.4 units out from the centre, 1.4 past the 4-unit half-width of the body
            // box.
            float sx = side == 0 ? -5.4f : 5.4f;
            PartDefinition arm = body.m_171599_(side == 0 ? "arm_l" : "arm_r",
                    CubeListBuilder.m_171558_().m_171514_(12, 20).m_171481_(-1f, 0f, -1f, 2, 10, 2),
                    PartPose.m_171419_(sx, -14f, 0f));
            PartDefinition fore = arm.m_171599_("fore",
                    CubeListBuilder.m_171558_().m_171514_(20, 20).m_171481_(-1f, 0f, -1f, 2, 11, 2),
                    PartPose.m_171419_(0f, 10f, 0f));
            PartDefinition palm = fore.m_171599_("palm",
                    CubeListBuilder.m_171558_().m_171514_(28, 20).m_171481_(-1.5f, 0f, -0.5f, 3, 3, 1),
                    PartPose.m_171419_(0f, 11f, 0f));
            for (int i = 0; i < 3; i++) {
                // Offsets of -1 + i place the three fingers at x -1, 0 and 1 across the 3-wide
                // palm.
                palm.m_171599_("finger_" + i,
                        CubeListBuilder.m_171558_().m_171514_(36, 20).m_171481_(-0.5f, 0f, -0.5f, 1, 6, 1),
                        PartPose.m_171419_(-1 + i, 3f, 0f));
            }
            // Only the right palm gets blades; each box runs from 5 above the pivot to 25 below
            // it, and the mirrored twin sits 0.8 units away.
            if (side == 1) {
                palm.m_171599_("blade_a",
                        CubeListBuilder.m_171558_().m_171514_(54, 20).m_171481_(-0.5f, -5f, -0.5f, 1, 30, 1),
                        PartPose.m_171419_(0.4f, 1f, -1f));
                palm.m_171599_("blade_b",
                        CubeListBuilder.m_171558_().m_171514_(54, 20).m_171480_().m_171481_(-0.5f, -5f, -0.5f, 1, 30, 1),
                        PartPose.m_171419_(-0.4f, 1f, -1f));
            }
        }
        // Texture atlas is 128 by 64; every texture offset above must fall inside it.
        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    @Override
    public void m_6973_(EditorEntity e, float ls, float las, float age, float yaw, float pitchAdd) {
        // Sub-state codes drive the pose: 1 and 5 move (5 also runs), 2 strikes, and 3 plays the
        // jumpscare when a scare time is available.
        int sub = e.sub();
        boolean moving = sub == 1 || sub == 5;
        boolean strike = sub == 2;
        boolean run = sub == 5;
        // Partial tick is read from the client, because the entity's timers are interpolated by
        // it.
        float pt = Minecraft.m_91087_().m_91296_();
        float t = age;
        // Flooring to multiples of 4 freezes the pose in steps, e.g. age 13.7 becomes 12 and holds
        // until age 16.
        if (e.glitchLeft(pt) > 0f && e.glitchStyle() == GlitchStyle.EDITOR)
            t = (float) Math.floor(age / 4f) * 4f; // stop-motion pose

        float sc = e.scareTime(pt);
        // Returns early, so the scare pose fully replaces the ordinary pose for that frame.
        if (sc >= 0f && sub == 3) {
            scarePose(e, sc);
            return;
        }

        // Stride frequency is 0 when standing, so sin(0) keeps the legs straight.
        float sp = moving ? (run ? 1.25f : 0.85f) : 0f;
        float stride = (float) Math.sin(t * sp);

        // Moving and striking never overlap, so this order only matters for run over walk; every
        // frame writes body pitch and yaw because the scare pose leaves yaw set.
        body.f_104203_ = run ? 0.42f : moving ? 0.22f : strike ? 0.35f : 0.02f;
        body.f_104204_ = 0f;
        legL.f_104203_ = stride * 0.55f;
        legR.f_104203_ = -stride * 0.55f;
        head.f_104205_ = moving ? (float) Math.sin(t * 0.4f) * 0.08f : 0.45f;
        head.f_104203_ = moving ? 0.1f : -0.05f;
        head.f_104204_ = moving ? 0f : -0.2f;

        // A half-turn phase keeps the arm swing opposite to the left leg, and the right arm takes
        // minus swing to oppose the left arm.
        float swing = moving ? (float) Math.sin(t * 0.85f + Math.PI) * 0.25f : 0f;
        armL.f_104203_ = 0.15f + swing;
        armR.f_104203_ = strike ? -1.2f : 0.15f - swing;
        armL.f_104205_ = moving ? 0.05f : 0.14f;
        armR.f_104205_ = moving ? -0.05f : -0.14f;
        foreL.f_104203_ = 0.35f + (moving ? 0.25f * (float) Math.sin(t * 0.85f) : 0f);
        foreR.f_104203_ = strike ? -0.9f : 0.35f;

        for (int i = 0; i < 3; i++) {
            fingersL[i].f_104203_ = 0.2f + (float) Math.sin(t * 0.25f + i * 1.7f) * 0.12f;
            fingersR[i].f_104203_ = 0.2f + (float) Math.sin(t * 0.22f + i * 1.3f) * 0.12f;
        }
        // While striking, the blades open between 0.35 and 0.85 radians; otherwise they rest at
        // 0.12.
        float open = strike ? 0.35f + 0.5f * (float) Math.abs(Math.sin(t * 1.6f)) : 0.12f;
        bladeA.f_104205_ = open;
        bladeB.f_104205_ = -open;
        // Both blades share one pitch; only their roll differs in sign so they fan out
        // symmetrically.
        bladeA.f_104203_ = bladeB.f_104203_ = strike ? 0.6f : 0.15f;

        // Each strip sways slowly, with phase offsets so the two never move in lockstep.
        stripL.f_104203_ = 0.15f + (float) Math.sin(t * 0.13f) * 0.12f;
        stripR.f_104203_ = 0.15f + (float) Math.sin(t * 0.13f + 1.1f) * 0.12f;
        stripL.f_104205_ = (float) Math.sin(t * 0.10f) * 0.08f;
        stripR.f_104205_ = (float) Math.sin(t * 0.10f + 2f) * 0.08f;

        // weakened — slumped, shambling, limbs slack
        root.f_104201_ = 0f;
        // Weakness is applied after the normal pose so it wins, but body pitch only rises to at
        // least 0.32 and never drops.
        if (e.weak()) {
            body.f_104203_ = Math.max(body.f_104203_, 0.32f);
            head.f_104205_ = 0.75f;
            head.f_104203_ = 0.35f;
            armL.f_104203_ = 0.05f;
            armR.f_104203_ = 0.05f;
            foreL.f_104203_ = 0.10f;
            foreR.f_104203_ = 0.10f;
        }

        // defeat — slumps, kneels, collapses
        float d = e.defeatProgress(pt);
        // A negative progress means no defeat; applied last, these values override both the weak
        // and normal poses.
        if (d >= 0f) {
            // Scaling by 1.25 completes the collapse at progress 0.8, e.g. 0.4 gives k 0.5, body
            // pitch 0.925 and a drop of 5.5 units.
            float k = Math.min(1f, d * 1.25f);
            body.f_104203_ = 0.3f + 1.25f * k;
            head.f_104205_ = 0.75f + 0.8f * k;
            head.f_104203_ = 0.35f + 0.5f * k;
            legL.f_104203_ = -0.8f * k;
            legR.f_104203_ = 0.6f * k;
            armL.f_104203_ = 0.5f + 1.0f * k;
            armR.f_104203_ = 0.3f + 0.9f * k;
            // Lowers the whole rig; the unconditional reset above keeps a defeated entity's drop
            // from carrying over to others drawn with this shared model.
            root.f_104201_ = 11f * k;
        }
    }

    /**
     * Fills nine pose values per phase and writes them to the parts afterwards, so every phase
     * sets every part and no earlier pose leaks through.
     */
    private void scarePose(EditorEntity e, float t) {
        // jumpscare timeline — poses are struck and held:
        //   0-6    still, human-like stance
        //   6-10   alternating odd poses
        //  10-16   stepped grotesque poses
        //  16-40   the strike, legs braced, blades snapping
        //  40-52   eases back into a still vigil pose
        final int impact = 16;
        // Two sine jitters at different rates and phases give shakes that never line up.
        float jit = (float) Math.sin(t * 3.9f);
        float jit2 = (float) Math.sin(t * 5.3f + 1.1f);
        float bo, ho, hz, hy, aL, aZ, fo, fi, bl;
        // Legs brace for exactly the strike window, 16 up to 40.
        boolean dart = t >= impact && t < 40f;
        body.f_104204_ = 0f;

        if (t < 6f) { // 1st: perfectly human, perfectly still
            bo = 0.02f; ho = -0.05f; hz = 0.5f; hy = -0.2f;
            aL = 0.15f; aZ = 0.14f; fo = 0.35f; fi = 0.2f; bl = 0.12f;
        } else if (t < 10f) { // 2nd: odd human shapes
            // Here s is 3 or 4, so the odd pose holds for t 6 to 8 and the even one for 8 to 10,
            // each with the body turned the other way.
            int s = (int) (t / 2f); boolean a = (s & 1) == 0;
            bo = 0.14f + (a ? 0.00f : 0.08f);
            ho = 0.25f; hz = a ? -0.7f : 0.6f; hy = a ? 0.5f : -0.4f;
            aL = -0.4f; aZ = 0.2f; fo = 0.2f; fi = 0.5f; bl = 0.3f;
            body.f_104204_ = a ? 0.12f : -0.12f;
        } else if (t < impact) { // 3rd: several grotesque stop-poses
            // Steps every 1.5 units; the clamp keeps the index within the four-entry tables as t
            // approaches 16, e.g. t 12 gives s 1, roll -0.4 and yaw 0.45.
            int s = Math.min(3, (int) ((t - 10f) / 1.5f));
            float[] yaw = {-0.5f, 0.45f, -0.3f, 0.6f};
            float[] zt = {0.5f, -0.4f, 0.3f, -0.2f};
            bo = 0.20f + 0.05f * s; ho = 0.3f + 0f; hz = zt[s]; hy = yaw[s];
            aL = -0.4f - 0.28f * s; aZ = 0.2f + 0.22f * s;
            fo = 0.1f - 0.12f * s; fi = 0.2f + 0.3f * s; bl = 0.3f + 0.2f * s;
        } else if (t < 40f) { // THE STRIKE — intended pauses, chaos in the holds
            // ease into the striking pose over the first 3 units
            float k = Mth.m_14036_((t - impact) / 3f, 0f, 1f);
            // Shudder grows from 0.02 to 0.07 after t 24, so the jitter terms scale up in the
            // later hold.
            float shudder = t > 24f ? 0.07f : 0.02f;
            bo = 0.25f + 0.70f * k + shudder * 0.6f * jit;
            ho = 0.10f + 0.65f * k + shudder * jit2;
            hz = 0.10f * (1f - k) + shudder * jit;
            hy = shudder * 1.5f * jit2;
            aL = -1.00f - 0.35f * k; aZ = 0.30f + 0.75f * k;
            fo = -0.30f - 0.30f * k; fi = 0.5f + 0.4f * Math.abs(jit);
            bl = 0.15f + 0.85f * (float) Math.abs(Math.sin(t * 1.9f));
        } else { // settle — quiet predatory vigil
            // At k 0 the body, head pitch, arm and forearm values equal the full strike pose, so
            // the handover at t 40 does not jump; by t 52 the pose is close to the idle stance.
            float k = Mth.m_14036_((t - 40f) / 12f, 0f, 1f);
            bo = 0.95f - 0.75f * k; ho = 0.75f - 0.55f * k; hz = 0.45f * k; hy = -0.20f * k;
            aL = -1.35f + 1.2f * k; aZ = 1.05f - 0.9f * k;
            fo = -0.6f + 0.9f * k; fi = 0.5f - 0.3f * k; bl = 0.6f * (1f - k) + 0.12f * k;
        }

        body.f_104203_ = bo;
        head.f_104203_ = ho; head.f_104205_ = hz; head.f_104204_ = hy;
        // Right arm is raised 0.1 radians more than the left so the splay is not perfectly
        // symmetric.
        armL.f_104203_ = aL; armR.f_104203_ = aL - 0.1f;
        armL.f_104205_ = -aZ; armR.f_104205_ = aZ; // arms splay out mirrored
        foreL.f_104203_ = fo; foreR.f_104203_ = fo;
        for (int i = 0; i < 3; i++) {
            fingersL[i].f_104203_ = fi + (float) Math.sin(t * 2.1f + i) * 0.1f;
            fingersR[i].f_104203_ = fi + (float) Math.sin(t * 1.9f + i * 1.3f) * 0.1f;
        }
        bladeA.f_104205_ = bl; bladeB.f_104205_ = -bl; bladeA.f_104203_ = bladeB.f_104203_ = 0.6f;
        // Legs are written here because the early return skips the stride code that normally sets
        // them.
        legL.f_104203_ = dart ? -0.3f : 0f; legR.f_104203_ = dart ? 0.35f : 0f;
        stripL.f_104203_ = 0.4f + 0.2f * jit; stripR.f_104203_ = 0.4f + 0.2f * jit2;
        // Resets the drop a previous defeat pose may have left on the shared root.
        root.f_104201_ = 0f;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer vc, int light, int ov, float r, float g, float b, float a) {
        // Scales the caller's colour and alpha by the model's own fields, which is how ghost tints
        // and fading reach the vertices.
        root.m_104306_(pose, vc, light, ov, r * tintR, g * tintG, b * tintB, a * alpha);
    }
}
