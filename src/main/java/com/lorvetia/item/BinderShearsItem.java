/*
 * Removes a connected cluster of f_50033_ blocks when one of them is clicked, using a
 * breadth-first walk outward from the clicked block. The walk runs only when level.f_46443_ is
 * false, and both sides return m_19078_ on that flag. REACH limits how far the walk goes, measured
 * as squared distance from the clicked block. HARVEST limits how many blocks one use removes.
 * m_8102_ returns 15 for f_50033_ states and 1 for any other state.
 */
package com.lorvetia.item;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Binder's Shears. Cuts vines quickly and, on use, clears a connected patch of
 * vines around the clicked one.
 *
 * Tuning: REACH is blocks from the clicked vine; HARVEST caps the vines cut per use.
 */
public class BinderShearsItem extends Item {
    /**
     * REACH is compared squared, so with 4 a neighbour is queued only within squared distance 16.
     * For example, offset (2,2,2) gives 12 and is queued, while (3,3,0) gives 18 and is not.
     */
    static final int REACH = 4;
    static final int HARVEST = 12;

    public BinderShearsItem(Properties props) { super(props); }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        // still shears: it cuts vines, not everything else.
        return state.m_60713_(Blocks.f_50033_) ? 15.0F : 1.0F;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos origin = ctx.m_8083_();
        // PASS leaves other block types alone, and it also ensures the origin queued below is a
        // matching block.
        if (!level.m_8055_(origin).m_60713_(Blocks.f_50033_)) return InteractionResult.PASS;

        if (!level.f_46443_) {
            // breadth walk from the clicked vine, nearest first, capped at HARVEST.
            Set<BlockPos> seen = new HashSet<>();
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            queue.add(origin);
            // Marking the origin seen before the loop stops its neighbours from queuing it again.
            seen.add(origin);
            int cut = 0;
            while (!queue.isEmpty() && cut < HARVEST) {
                BlockPos here = queue.poll();
                // Every in-range neighbour is queued, matching or not, so each one is re-checked
                // here. Non-matching positions are skipped without counting against HARVEST and do
                // not spread, which keeps the cut cluster connected.
                if (!level.m_8055_(here).m_60713_(Blocks.f_50033_)) continue;
                level.m_7471_(here, false);
                cut++;
                // The 3x3x3 cube covers all 26 neighbours, diagonals included, plus here itself,
                // which seen already holds.
                for (BlockPos n : BlockPos.m_121940_(here.m_7918_(-1, -1, -1), here.m_7918_(1, 1, 1))) {
                    BlockPos m = n.m_7949_();
                    if (seen.add(m) && m.m_123331_(origin) <= REACH * REACH) queue.add(m);
                }
            }
            level.m_5594_(null, origin, SoundEvents.f_12344_, SoundSource.PLAYERS, 0.35F, 1.4F);
            Player p = ctx.m_43723_();
            // m_41622_ is called with 1 once per use, however many blocks were cut, and only when
            // a player is present.
            if (p != null) ctx.m_43722_().m_41622_(1, p, pl -> pl.m_21190_(ctx.m_43724_()));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.lorvetia.binder_shears.desc")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
