/*
 * Sends the holder a status message saying whether a rift can be located, but only in the
 * Overworld and only on the server. The message key comes from the dimension and from whether
 * RiftLocator.locate returns anything. A short cooldown then follows.
 */
package com.lorvetia.item;

import com.lorvetia.world.portal.RiftLocator;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Right-click to check whether a rift can be located. Only works in the Overworld.
 */
public class RiftCompassItem extends Item {

    public RiftCompassItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // All the work happens on the server side. On the client the method falls through to the
        // return below and sends nothing.
        if (!level.f_46443_ && player instanceof ServerPlayer sp && level instanceof ServerLevel sl) {
            String key;
            // Outside the Overworld the locator is never called, so a search result is reported
            // only there.
            if (sl.m_46472_() != Level.f_46428_) {
                key = "elsewhere";
            } else {
                // Only the null check on the locator's result is used here. Any non-null result
                // selects the points message.
                key = RiftLocator.locate(sl, sp) == null ? "lost" : "points";
            }
            // The key is built from its suffix, so elsewhere, lost and points each need their own
            // message.lorvetia.compass entry.
            sp.m_5661_(Component.m_237115_("message.lorvetia.compass." + key).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
            // A 40-tick cooldown, two seconds at 20 ticks per second, stops a held or repeated
            // click from rerunning the search every tick.
            sp.m_36335_().m_41524_(this, 40);
        }
        // This returns success on the client and consume on the server, so the use counts on both
        // sides while the stack is left unchanged.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    // Skip the re-equip animation when only the stack's data changes, not the item itself.
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !oldStack.m_150930_(newStack.m_41720_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The three tooltip lines do not read the level, which may be null here.
        tooltip.add(Component.m_237115_("item.lorvetia.rift_compass.desc1").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.lorvetia.rift_compass.desc2").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.lorvetia.rift_compass.desc3").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }
}
