package com.lorvetia.item;

import com.lorvetia.entity.ThrownPebble;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Slate pebble. Thrown, it clatters where it lands and draws whatever hears it
 * there (see {@link ThrownPebble}).
 */
public class SlatePebbleItem extends Item {
    public SlatePebbleItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            ThrownPebble pebble = new ThrownPebble(level, player);
            // Along the player's look, at 1.5 blocks per tick with a spread of 1.
            pebble.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
            level.m_7967_(pebble);
            // One pebble per throw; creative players keep theirs.
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
