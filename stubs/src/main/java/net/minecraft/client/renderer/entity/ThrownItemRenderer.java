// Stand-in for the host's class net.minecraft.client.renderer.entity.ThrownItemRenderer: only what the mod uses.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws a thrown entity as its item; the stand-in draws nothing. */
public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T> {
    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(T entity) { return new ResourceLocation("minecraft", "textures/atlas/blocks.png"); }
}
