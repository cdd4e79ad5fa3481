// Stand-in for the host's class net.minecraftforge.client.event.RenderNameTagEvent: only what the mod uses.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/** Asked before an entity's name tag is drawn; a DENY result hides it, ALLOW forces it. */
public class RenderNameTagEvent extends net.minecraftforge.eventbus.api.Event {
    private final Entity entity;
    private Component content;
    private final EntityRenderer<?> renderer;
    private final PoseStack poseStack;
    private final MultiBufferSource bufferSource;
    private final int packedLight;
    private final float partialTick;

    public RenderNameTagEvent(Entity entity, Component content, EntityRenderer<?> renderer, PoseStack poseStack,
                              MultiBufferSource bufferSource, int packedLight, float partialTick) {
        this.entity = entity;
        this.content = content;
        this.renderer = renderer;
        this.poseStack = poseStack;
        this.bufferSource = bufferSource;
        this.packedLight = packedLight;
        this.partialTick = partialTick;
    }

    public Entity getEntity() { return entity; }

    /**
     * Forge's event also keeps the unchanged text, returned by getOriginalContent; this stub keeps
     * only the current content, so setContent overwrites the one copy it has.
     */
    public Component getContent() { return content; }

    public void setContent(Component content) { this.content = content; }

    public EntityRenderer<?> getEntityRenderer() { return renderer; }

    public PoseStack getPoseStack() { return poseStack; }

    public MultiBufferSource getMultiBufferSource() { return bufferSource; }

    public int getPackedLight() { return packedLight; }

    public float getPartialTick() { return partialTick; }
}
