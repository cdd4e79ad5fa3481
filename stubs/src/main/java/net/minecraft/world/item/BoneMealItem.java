// Stand-in for the host's class net.minecraft.world.item.BoneMealItem: only what the stand-in needs.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.BonemealEvent;
import net.minecraftforge.eventbus.api.Event;

/** Bone meal: used on a block it posts BonemealEvent. */
public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) { super(properties); }

    /**
     * Posts BonemealEvent for a player's use: cancelled, the use fails; allowed (a listener grew the
     * block), one bone meal is spent. The stand-in grows nothing itself, so otherwise the use passes.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Player player = ctx.m_43723_();
        if (player == null) return InteractionResult.PASS;
        BonemealEvent event = new BonemealEvent(player, ctx.m_43725_(), ctx.m_8083_(),
                ctx.m_43725_().m_8055_(ctx.m_8083_()), ctx.m_43722_());
        if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResult.FAIL;
        if (event.getResult() == Event.Result.ALLOW) {
            if (!ctx.m_43725_().f_46443_ && !player.m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
            return InteractionResult.m_19078_(ctx.m_43725_().f_46443_);
        }
        return InteractionResult.PASS;
    }
}
