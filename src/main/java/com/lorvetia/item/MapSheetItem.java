/*
 * On use, the server calls LabyrinthMap.study for a ServerPlayer. A false result sends a blank-map
 * message and returns m_19100_. A true result plays a sound at the player's position, sets a
 * 30-tick cooldown and returns m_19096_. The client side, or a player that is not a ServerPlayer,
 * returns early through m_19092_ with level.f_46443_.
 */
package com.lorvetia.item;

import com.lorvetia.world.labyrinth.LabyrinthMap;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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

/**
 * Unrolling the map sheet studies the labyrinth map; if there is nothing to
 * show, the player is told the sheet is blank.
 */
public class MapSheetItem extends Item {
    public MapSheetItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // This early return covers both the client and non-ServerPlayer players; on the server the
        // latter get m_19092_ with false.
        if (level.f_46443_ || !(player instanceof ServerPlayer sp))
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        if (!LabyrinthMap.study(sp)) {
            sp.m_5661_(Component.m_237115_("message.lorvetia.map.blank")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
            // A blank result sets no cooldown, so the sheet can be used again at once.
            return InteractionResultHolder.m_19100_(stack);
        }
        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0F, 0.8F);
        // 30 ticks is 1.5 seconds at 20 ticks per second, applied only after a successful study.
        sp.m_36335_().m_41524_(this, 30);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.lorvetia.map_sheet.desc1")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.lorvetia.map_sheet.desc2")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
