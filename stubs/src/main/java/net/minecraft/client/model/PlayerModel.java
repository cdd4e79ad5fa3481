// Stand-in for the host's class net.minecraft.client.model.PlayerModel: only what the mod uses.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/** Player-shaped model: head, body, arms and legs, each with its outer layer. */
public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public final ModelPart f_103374_;
    public final ModelPart f_103375_;
    public final ModelPart f_103376_;
    public final ModelPart f_103377_;
    public final ModelPart f_103378_;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        this.slim = slim;
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
        f_103374_ = root.m_171324_("left_sleeve");
        f_103375_ = root.m_171324_("right_sleeve");
        f_103376_ = root.m_171324_("left_pants");
        f_103377_ = root.m_171324_("right_pants");
        f_103378_ = root.m_171324_("jacket");
    }

    public boolean slim() { return slim; }

    private ModelPart[] parts() {
        return new ModelPart[]{f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_,
                f_103374_, f_103375_, f_103376_, f_103377_, f_103378_};
    }

    public void m_8009_(boolean visible) {
        for (ModelPart p : parts()) p.f_104207_ = visible;
    }

    /**
     * A reduced pose that sets only head turn, head pitch and arm and leg swing; the real player
     * model also handles crouching, riding, attacking and arm poses.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
        f_102808_.f_104205_ = 0f;
        f_102810_.f_104204_ = 0f;
        float swing = (float) Math.cos(limbSwing * 0.6662f) * limbSwingAmount;
        f_102811_.f_104203_ = swing;
        f_102812_.f_104203_ = -swing;
        f_102811_.f_104205_ = 0f;
        f_102812_.f_104205_ = 0f;
        f_102813_.f_104203_ = -1.4f * swing;
        f_102814_.f_104203_ = 1.4f * swing;
        f_102809_.m_104315_(f_102808_);
        f_103378_.m_104315_(f_102810_);
        f_103374_.m_104315_(f_102812_);
        f_103375_.m_104315_(f_102811_);
        f_103376_.m_104315_(f_102814_);
        f_103377_.m_104315_(f_102813_);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                        float r, float g, float b, float a) {
        for (ModelPart p : parts()) p.m_104306_(pose, consumer, light, overlay, r, g, b, a);
    }

    /** The player mesh (64x64 skin), wide or slim arms. */
    public static LayerDefinition playerLayer(boolean slim) {
        // This mesh has no ear or cloak parts and no cube inflation, so hat, jacket, sleeves and
        // pants match the size of the parts beneath them; the real player mesh has both.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        float arm = slim ? 3f : 4f;
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171481_(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        root.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32).m_171481_(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-3, -2, -2, arm, 12, 4), PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171481_(-1, -2, -2, arm, 12, 4), PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32).m_171481_(-3, -2, -2, arm, 12, 4), PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48).m_171481_(-1, -2, -2, arm, 12, 4), PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(-1.9f, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(1.9f, 12, 0));
        root.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(-1.9f, 12, 0));
        root.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(1.9f, 12, 0));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
