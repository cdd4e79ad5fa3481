/*
 * Finds the carried VigilLanternItem stack with the highest m_41773_ value, scanning the main
 * inventory list first and then the offhand. It lowers that value by 2400, clamped at 0. A stack
 * whose value is 0 is never chosen, and if none qualify the player gets a message and an m_19100_
 * holder. The change, sound and flask use happen only when level.f_46443_ is false. Players with
 * m_150110_().f_35937_ set keep the flask.
 */
package com.lorvetia.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class OilFlaskItem extends Item {
    public OilFlaskItem(Properties props) { super(props); }

    /** Refill the emptiest vigil lantern carried (main inventory, then offhand). */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack flask = player.m_21120_(hand);
        // best starts as ItemStack.f_41583_, and m_41619_ on it means no lantern has been picked
        // yet.
        ItemStack best = ItemStack.f_41583_;
        for (ItemStack s : player.m_150109_().f_35974_)
            if (s.m_41720_() instanceof VigilLanternItem && s.m_41773_() > 0
                    && (best.m_41619_() || s.m_41773_() > best.m_41773_())) best = s;
        ItemStack off = player.m_21206_();
        if (off.m_41720_() instanceof VigilLanternItem && off.m_41773_() > 0
                && (best.m_41619_() || off.m_41773_() > best.m_41773_())) best = off;

        if (best.m_41619_()) {
            if (!level.f_46443_)
                player.m_5661_(Component.m_237115_("message.lorvetia.oil.nothing")
                        .m_130940_(ChatFormatting.DARK_GRAY), true);
            return InteractionResultHolder.m_19100_(flask);
        }
        if (!level.f_46443_) {
            // For example, 3000 becomes 600, and 1500 becomes 0 rather than -900.
            best.m_41721_(Math.max(0, best.m_41773_() - 2400));
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11769_, SoundSource.PLAYERS, 1.0F, 0.8F);
            // One flask is used per refill, however much of the 2400 was actually applied.
            if (!player.m_150110_().f_35937_) flask.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(flask, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.lorvetia.oil_flask.desc")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
