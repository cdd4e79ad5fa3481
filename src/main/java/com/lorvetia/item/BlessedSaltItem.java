/*
 * Lays up to three SALT_LINE default states in a row on the space above the clicked block, and
 * only when the clicked face is UP. The row is centred there and runs along m_122427_ of the
 * player's m_6350_ direction. Each spot must pass m_247087_, must not already hold a salt line,
 * and must satisfy m_60710_. Blocks are set only when level.f_46443_ is false, but both sides
 * count the spots that qualify. One item is taken per use with m_41774_ unless the player's
 * m_150110_().f_35937_ is set.
 */
package com.lorvetia.item;

import com.lorvetia.registry.ModBlocks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Blessed salt. Used on the top of a block, it lays a row of up to three salt
 * lines across the bearer's facing, consuming one item.
 */
public class BlessedSaltItem extends Item {
    public BlessedSaltItem(Properties props) { super(props); }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        if (ctx.m_43719_() != Direction.UP) return InteractionResult.PASS;
        Level level = ctx.m_43725_();
        Player player = ctx.m_43723_();
        BlockPos row = ctx.m_8083_().m_7494_();
        // the row runs across whatever way the bearer faces.
        Direction grain = (player != null ? player.m_6350_() : Direction.NORTH).m_122427_();
        BlockState state = ModBlocks.SALT_LINE.get().m_49966_();

        int laid = 0;
        // i = -1, 0 and 1 give the centre spot and one spot on each side along grain.
        for (int i = -1; i <= 1; i++) {
            BlockPos pos = row.m_5484_(grain, i);
            if (level.m_8055_(pos).m_247087_()
                    && !level.m_8055_(pos).m_60713_(ModBlocks.SALT_LINE.get())
                    && state.m_60710_(level, pos)) {
                if (!level.f_46443_) level.m_7731_(pos, state, 3);
                // laid is counted even where no block is set, so both sides reach the same FAIL
                // decision.
                laid++;
            }
        }
        // FAIL when all three spots were blocked, already salted or rejected by m_60710_. In that
        // case no sound plays and no item is taken.
        if (laid == 0) return InteractionResult.FAIL;

        if (!level.f_46443_) {
            level.m_5594_(null, row, SoundEvents.f_12334_, SoundSource.PLAYERS, 0.8F, 1.3F);
            // One item is taken however many of the three spots were filled, and a null player
            // also consumes it.
            if (player == null || !player.m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.lorvetia.blessed_salt.desc1")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.lorvetia.blessed_salt.desc2")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
