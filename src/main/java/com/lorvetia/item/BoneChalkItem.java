/*
 * Places a CHALK_MARK block in the space next to a side face of the clicked block. Its f_54117_
 * property is set to the clicked face. Faces on the Y axis are refused with a message. A target
 * that fails m_247087_ or the mark's m_60710_ check returns FAIL at no cost. The block, sound and
 * m_41622_ call happen only when level.f_46443_ is false.
 */
package com.lorvetia.item;

import com.lorvetia.block.ChalkMarkBlock;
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
 * The Bone-Chalk. Strike a side face of a block to place a chalk mark on it;
 * each mark costs one point of durability.
 */
public class BoneChalkItem extends Item {
    public BoneChalkItem(Properties props) { super(props); }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        Direction face = ctx.m_43719_();
        Player player = ctx.m_43723_();
        // walls only: top and bottom faces are refused.
        if (face.m_122434_() == Direction.Axis.Y) {
            if (player != null && !level.f_46443_)
                player.m_5661_(Component.m_237115_("message.lorvetia.chalk.walls")
                        .m_130940_(ChatFormatting.DARK_GRAY), true);
            return InteractionResult.FAIL;
        }
        // m_121945_(face) selects the neighbouring position on the clicked side. That space, not
        // the clicked block, receives the mark.
        BlockPos target = ctx.m_8083_().m_121945_(face);
        BlockState mark = ModBlocks.CHALK_MARK.get().m_49966_()
                .m_61124_(ChalkMarkBlock.f_54117_, face);
        if (!level.m_8055_(target).m_247087_() || !mark.m_60710_(level, target))
            return InteractionResult.FAIL;

        if (!level.f_46443_) {
            level.m_7731_(target, mark, 3);
            level.m_5594_(null, target, SoundEvents.f_144093_, SoundSource.BLOCKS, 0.7F, 1.5F);
            // m_41622_ is called with 1 per mark placed. With no player the call is skipped, so
            // the mark costs nothing.
            if (player != null) ctx.m_43722_().m_41622_(1, player, pl -> pl.m_21190_(ctx.m_43724_()));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.lorvetia.bone_chalk.desc1")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.lorvetia.bone_chalk.desc2")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
