/*
 * Keeps a lit flag in the stack's tag and burns fuel by raising item damage, so a lantern is spent
 * once its damage reaches one below its maximum. Using it toggles the flag. The inventory tick
 * spends one point per tick while it is lit and held in either hand, and the tooltip turns the
 * damage left into seconds.
 */
package com.lorvetia.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A lantern that burns fuel, kept as item damage, one point per tick while lit and held.
 * It goes out when the fuel runs dry.
 */
public class VigilLanternItem extends Item {
    public static final int FUEL = 4800; // ticks of burn, four minutes

    public VigilLanternItem(Properties props) { super(props); }

    public static boolean isLit(ItemStack stack) {
        // The tag check must come first because reading the flag needs a tag. A spent lantern
        // reads as unlit even if its flag is still set.
        return stack.m_41720_() instanceof VigilLanternItem && stack.m_41782_()
                && stack.m_41783_().m_128471_("lit") && stack.m_41773_() < stack.m_41776_() - 1;
    }

    public static void setLit(ItemStack stack, boolean lit) {
        // The tag is created when absent, so a fresh stack's first toggle works.
        stack.m_41784_().m_128379_("lit", lit);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            // With a maximum damage of 100, damage 99 or more counts as empty, and then only the
            // empty message and sound play.
            boolean empty = stack.m_41773_() >= stack.m_41776_() - 1;
            if (empty) {
                player.m_5661_(Component.m_237115_("message.lorvetia.lantern.empty")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11942_, SoundSource.PLAYERS, 0.6f, 0.5f);
            } else {
                // A stack with no tag reads as unlit, so its first use lights it.
                boolean lit = !isLit(stack);
                setLit(stack, lit);
                level.m_5594_(null, player.m_20183_(), lit ? SoundEvents.f_11942_ : SoundEvents.f_144098_,
                        SoundSource.PLAYERS, 0.8f, lit ? 1.1f : 0.8f);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_ || !(entity instanceof Player player) || !isLit(stack)) return;
        // The off-hand test compares the stack object itself, not its contents.
        boolean held = selected || player.m_21206_() == stack;
        if (!held) return;

        if (player.m_150110_().f_35937_) return; // creative players keep their fuel
        int newDmg = stack.m_41773_() + 1;
        // With a maximum of 100, a tick that would reach damage 99 clamps there, clears the flag
        // and announces that the lantern went out.
        if (newDmg >= stack.m_41776_() - 1) {
            stack.m_41721_(stack.m_41776_() - 1); // mark spent
            setLit(stack, false);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_144098_, SoundSource.PLAYERS, 1f, 0.5f);
            player.m_5661_(Component.m_237115_("message.lorvetia.lantern.out")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
            return;
        }
        stack.m_41721_(newDmg);
        // Warn once when it's running low.
        if (newDmg == stack.m_41776_() - 600) {
            player.m_5661_(Component.m_237115_("message.lorvetia.lantern.low")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC), true);
        }
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // A change in the lit state replays the animation, but the per-tick damage change alone
        // does not.
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_() || isLit(oldStack) != isLit(newStack);
    }

    @Override
    public boolean m_142522_(ItemStack stack) { return false; } // hide the durability bar; fuel is shown in the tooltip

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Fuel is counted up to the spent mark at maximum minus one and clamped at zero. Dividing
        // by 20 shows it in whole seconds, so 599 ticks show as 29.
        int fuelLeft = Math.max(0, stack.m_41776_() - 1 - stack.m_41773_());
        tooltip.add(Component.m_237110_("item.lorvetia.vigil_lantern.fuel", fuelLeft / 20).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("item.lorvetia.vigil_lantern.desc1").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.lorvetia.vigil_lantern.desc2").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
