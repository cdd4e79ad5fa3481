/*
 * Acts only on FLESH_EYE blocks: any other block gets PASS, and an eye whose SEWN property is
 * already true gets FAIL. Otherwise, when level.f_46443_ is false, the state is rewritten with
 * SEWN true and OPEN false and a sound plays. A present player also gets a message and an m_41622_
 * call with 1. Both sides then return m_19078_ on f_46443_.
 */
package com.lorvetia.item;

import com.lorvetia.block.FleshEyeBlock;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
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
 * The Needle & Thread. Using it on an unsewn flesh eye sews it shut.
 */
public class NeedleThreadItem extends Item {
    public NeedleThreadItem(Properties props) { super(props); }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        BlockState s = level.m_8055_(pos);
        if (!s.m_60713_(ModBlocks.FLESH_EYE.get())) return InteractionResult.PASS;
        // An eye already sewn returns FAIL before any change, so a second use neither rewrites it
        // nor costs durability.
        if (s.m_61143_(FleshEyeBlock.SEWN)) return InteractionResult.FAIL;

        if (!level.f_46443_) {
            // Both properties change in one m_7731_ call with flag 3. The stored state therefore
            // never has SEWN true while OPEN is still true.
            level.m_7731_(pos, s.m_61124_(FleshEyeBlock.SEWN, true).m_61124_(FleshEyeBlock.OPEN, false), 3);
            level.m_5594_(null, pos, ModSounds.STITCHED_THREAD.get(), SoundSource.BLOCKS, 1.0F, 1.2F);
            Player p = ctx.m_43723_();
            // Without a player the eye is still sewn, but no message is sent and m_41622_ is not
            // called.
            if (p != null) {
                p.m_5661_(Component.m_237115_("message.lorvetia.sewn")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
                ctx.m_43722_().m_41622_(1, p, pl -> pl.m_21190_(ctx.m_43724_()));
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.lorvetia.needle_thread.desc")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
