// Stand-in for the host's class net.minecraft.client.renderer.entity.EntityRenderDispatcher: only what the mod uses.
package net.minecraft.client.renderer.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;

/** The renderers made from the registered providers, by entity type (players by skin model). */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Map<String, EntityRenderer<? extends Player>> playerRenderers = new LinkedHashMap<>();
    /**
     * Block entity renderers are kept here as well in this stub; in the game they belong to a
     * separate block entity render dispatcher.
     */
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new LinkedHashMap<>();

    public EntityRenderDispatcher() {}

    /** Makes every renderer again from the registered providers. */
    public void reload() {
        renderers.clear();
        playerRenderers.clear();
        blockEntityRenderers.clear();
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context();
        EntityRenderersEvent.RegisterRenderers.entityRenderers().forEach((type, provider) -> renderers.put(type, provider.create(ctx)));
        playerRenderers.put("default", new PlayerRenderer(ctx, false));
        playerRenderers.put("slim", new PlayerRenderer(ctx, true));
        BlockEntityRendererProvider.Context bctx = new BlockEntityRendererProvider.Context();
        EntityRenderersEvent.RegisterRenderers.blockEntityRenderers().forEach((type, provider) -> blockEntityRenderers.put(type, provider.create(bctx)));
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() { return Collections.unmodifiableMap(renderers); }

    public Map<String, EntityRenderer<? extends Player>> playerRenderers() { return Collections.unmodifiableMap(playerRenderers); }

    public Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers() { return Collections.unmodifiableMap(blockEntityRenderers); }

    /** The renderer for an entity, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer p) {
            EntityRenderer<?> r = playerRenderers.get(p.m_108564_());
            return (EntityRenderer<? super T>) (r != null ? r : playerRenderers.get("default"));
        }
        return (EntityRenderer<? super T>) renderers.get(entity.getTypeInternal());
    }

    /** Draws one block entity (into buffers that draw nothing); false when it has no renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean renderBlockEntity(BlockEntity be, double camX, double camY, double camZ, float partialTick,
                                     PoseStack pose, MultiBufferSource buffers, int light) {
        BlockEntityRenderer renderer = blockEntityRenderers.get(be.getType());
        if (renderer == null) return false;
        pose.m_85836_();
        pose.m_85837_(be.f_58858_.m_123341_() - camX, be.f_58858_.m_123342_() - camY, be.f_58858_.m_123343_() - camZ);
        renderer.m_6922_(be, partialTick, pose, buffers, light, OverlayTexture.f_118083_);
        pose.m_85849_();
        return true;
    }

    /** Draws one entity (into buffers that draw nothing); false when it has no renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean render(Entity entity, double camX, double camY, double camZ, float partialTick,
                          PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer renderer = getRenderer(entity);
        if (renderer == null) return false;
        // This stub runs the visibility check itself, with a null frustum; in the game the level
        // renderer makes that check with the real frustum before render is called.
        if (!renderer.m_5523_(entity, null, camX, camY, camZ)) return true;
        pose.m_85836_();
        // The offset uses the entity's current position and yaw; the game's level renderer
        // interpolates both by partialTick and passes the offset in.
        pose.m_85837_(entity.m_20185_() - camX, entity.m_20186_() - camY, entity.m_20189_() - camZ);
        renderer.m_7392_(entity, entity.m_146908_(), partialTick, pose, buffers, light);
        pose.m_85849_();
        return true;
    }
}
