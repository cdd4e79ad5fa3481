/*
 * On use, the server side asks RedPortal.tryActivate for a result and shows the message
 * RedPortal.message maps it to. It then starts a cooldown on this item whose length depends on
 * that result. The client side only returns the same m_19092_ holder, built with level.f_46443_.
 * m_5812_ returns true for every stack, and the tooltip adds four lines, the third in DARK_RED.
 */
package com.lorvetia.item;

import com.lorvetia.world.portal.RedPortal;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The Closed Eye. Use it to try to raise the Red Portal; the outcome is reported
 * to the player and the item goes on cooldown.
 */
public class ClosedEyeItem extends Item {
    public ClosedEyeItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The pattern match supplies the ServerLevel that tryActivate needs. A non-server Level
        // skips the whole block, cooldown included.
        if (!level.f_46443_ && level instanceof ServerLevel server) {
            RedPortal.Result result = RedPortal.tryActivate(player, server);
            Component msg = RedPortal.message(result);
            // A null message is skipped, so some results show nothing, yet the cooldown below
            // still applies.
            if (msg != null) player.m_5661_(msg, true);
            // The cooldown is 100 ticks after ACTIVATED and 20 after any other result, and it is
            // set whatever the outcome.
            player.m_36335_().m_41524_(this, result == RedPortal.Result.ACTIVATED ? 100 : 20);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.lorvetia.closed_eye.desc1")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.lorvetia.closed_eye.desc2")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.lorvetia.closed_eye.desc3")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.lorvetia.closed_eye.desc4")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
