// Stand-in for the host's class net.minecraft.world.item.SpawnEggItem: only what the mod uses.
package net.minecraft.world.item;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** An egg that spawns a creature where it is used. */
public class SpawnEggItem extends Item {
    @Nullable
    private final EntityType<? extends Mob> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** the creature spawned (Forge's egg overrides this to read its supplier) */
    public EntityType<? extends Mob> getDefaultType() { return defaultType; }

    /** colour of tint layer 0 (background) or 1 (spots) */
    public int getColor(int tintIndex) { return tintIndex == 0 ? backgroundColor : highlightColor; }

    /** spawns the creature on the clicked face (or in the clicked block when it has no collision), facing away from the player */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;
        EntityType<?> type = getDefaultType();
        if (type == null) return InteractionResult.FAIL;
        BlockPos clicked = ctx.m_8083_();
        BlockPos at = level.m_8055_(clicked).m_60812_(level, clicked).m_83281_() ? clicked : clicked.m_121945_(ctx.m_43719_());
        Entity e = type.m_20615_(level);
        if (e == null) return InteractionResult.FAIL;
        Player player = ctx.m_43723_();
        float yaw = player == null ? 0 : player.m_146908_() + 180.0F;
        e.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, yaw, 0);
        if (!level.m_7967_(e)) return InteractionResult.FAIL;
        if (player == null || !player.m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
