// Stand-in for the host's class net.minecraft.client.model.EntityModel: only what the mod uses.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    protected EntityModel() {}

    /** Poses the parts for an entity. */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                 float netHeadYaw, float headPitch);

    /** Draws the parts into a buffer. */
    public abstract void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                                 float r, float g, float b, float a);
}
