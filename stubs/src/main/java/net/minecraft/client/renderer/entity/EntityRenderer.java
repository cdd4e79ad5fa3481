// Stand-in for the host's class net.minecraft.client.renderer.entity.EntityRenderer: only what the mod uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

/** Draws an entity; the stand-in draws nothing but runs the hooks and the name-tag event. */
public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;
    private int nameTagsShown;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract ResourceLocation m_5478_(T entity);

    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) { return true; }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_5446_(), this, pose, buffers, light, partialTick);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DENY
                && (event.getResult() == Event.Result.ALLOW || m_6512_(entity))) {
            nameTagsShown++;
        }
    }

    /** Whether the entity's name tag shows by default. */
    protected boolean m_6512_(T entity) { return false; }

    public float shadowRadius() { return f_114477_; }

    /** How many times this renderer drew a name tag. */
    public int nameTagsShown() { return nameTagsShown; }
}
