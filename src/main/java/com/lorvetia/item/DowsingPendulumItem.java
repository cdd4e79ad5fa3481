/*
 * Works as a held-use cycle. m_7203_ starts use with m_6672_, the hold lasts m_8105_ ticks with
 * the SPYGLASS animation, and m_5922_ runs when it completes. On the server, for a ServerPlayer,
 * m_5922_ calls LabyrinthProgress.dowse. m_41622_ is called with 1 only when that returns true,
 * and a 100-tick cooldown follows either way. The stack itself is returned as the result.
 */
package com.lorvetia.item;

import com.lorvetia.world.labyrinth.LabyrinthProgress;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The Dowsing Pendulum. Hold to use; after two seconds it dowses for labyrinth
 * progress, losing a point of durability when the dowsing succeeds.
 */
public class DowsingPendulumItem extends Item {
    public DowsingPendulumItem(Properties props) { super(props); }

    /** 2 seconds of held use before the pendulum answers. */
    @Override public int m_8105_(ItemStack stack) { return 40; }

    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.SPYGLASS; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Use starts unconditionally. No check happens until the hold completes in m_5922_.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The client side and any non-player entity skip both the dowse and the cooldown.
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            if (LabyrinthProgress.dowse(player)) {
                // The hand given to the m_21190_ callback is read from player.m_7655_() when the
                // hold completes.
                stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
            }
            // 5-second cooldown after each use.
            player.m_36335_().m_41524_(this, 100);
        }
        // The same stack instance is returned, so the hand keeps it after durability is spent.
        return stack;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.lorvetia.dowsing_pendulum.desc1")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.lorvetia.dowsing_pendulum.desc2")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
