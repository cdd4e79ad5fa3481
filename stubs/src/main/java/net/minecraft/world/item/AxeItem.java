// Stand-in for the host's class net.minecraft.world.item.AxeItem: only what the mod uses.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class AxeItem extends DiggerItem {
    public AxeItem(Item.Properties properties) { super(properties); }

    /**
     * Used on a block, the axe asks to modify it (strip, scrape): BlockEvent.BlockToolModificationEvent
     * is posted with the block unchanged as the final state; a listener may set another. Cancelled or
     * unchanged, the use passes; changed, the block is set and the axe wears by one.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        BlockState state = level.m_8055_(pos);
        Player player = ctx.m_43723_();
        BlockEvent.BlockToolModificationEvent event = new BlockEvent.BlockToolModificationEvent(
                level, pos, state, player, ctx.m_43722_(), state, false);
        if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResult.PASS;
        BlockState result = event.getFinalState();
        if (result == null || result == state) return InteractionResult.PASS;
        if (!level.f_46443_) {
            level.m_7731_(pos, result, 11);
            if (player != null) ctx.m_43722_().m_41622_(1, player, p -> p.m_21190_(ctx.m_43724_()));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
