package com.lorvetia.item;

import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.ServerTasks;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.feature.RiftFeature;
import com.lorvetia.world.labyrinth.LabyrinthTravel;
import com.lorvetia.world.labyrinth.Theme;
import com.lorvetia.world.portal.RiftCompassTracker;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Pale Eye. Used in real darkness in the Overworld, it opens a rift nine blocks ahead of the
 * player; used inside the labyrinth, it leads back out. The Eye is spent on use outside creative.
 */
public class PaleEyeItem extends Item {

    public PaleEyeItem(Properties props) { super(props); }

    /**
     * Checks run in this order: the labyrinth exit comes first, so it works even after the boss is
     * defeated and in any light. The refusals below return before the stack shrinks or the
     * cooldown is set, so a refused use costs nothing.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Everything past here needs the ServerPlayer bound by this check; any other call returns
        // with the stack untouched.
        if (level.f_46443_ || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // Leaving the labyrinth is always allowed (an emergency way out).
        if (Theme.of(level) != null) {
            sp.m_5661_(Component.m_237115_("message.lorvetia.pale_eye.labyrinth"), true);
            if (!sp.m_150110_().f_35937_) stack.m_41774_(1);     // the Eye is spent on the journey out
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0, false, false));
            // The exit runs 50 ticks later, while the 80-tick effect above still has 30 ticks
            // left. This branch sets no cooldown.
            ServerTasks.schedule(sp.f_8924_, 50, () -> LabyrinthTravel.exit(sp));
            return InteractionResultHolder.m_19096_(stack);
        }

        // Aboveground. The way closes for good once the boss is defeated.
        if (WorldHorrorData.get(sp.f_8924_).bossDefeated()) {
            sp.m_5661_(Component.m_237115_("message.lorvetia.pale_eye.closed")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // Real darkness only, and only in the Overworld.
        int light = level.m_46803_(sp.m_20183_().m_7494_());
        // Light 4 or lower passes; 5 and up is refused, as is every dimension but the Overworld.
        if (light > 4 || level.m_46472_() != Level.f_46428_) {
            sp.m_5661_(Component.m_237115_("message.lorvetia.pale_eye.too_bright")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        Vec3 look = sp.m_20154_();
        // The vertical part of the look is zeroed before scaling to 9, so looking up or down still
        // places the rift nine blocks out horizontally.
        BlockPos ahead = BlockPos.m_274446_(sp.m_20182_().m_82549_(new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_().m_82490_(9)));
        BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ahead);

        sp.m_5661_(Component.m_237115_("message.lorvetia.pale_eye.opens")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        if (!sp.m_150110_().f_35937_) stack.m_41774_(1);          // the Eye is spent on its use
        sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 160, 0, false, false));
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.STATIC, 30));
        level.m_5594_(null, sp.m_20183_(), ModSounds.RIFT_HUM.get(), SoundSource.PLAYERS, 2.0f, 0.6f);

        // The rift takes a moment to form, then it opens.
        ServerTasks.schedule(sp.f_8924_, 40, () -> {
            RiftFeature.build((ServerLevel) level, ground, level.f_46441_);
            RiftCompassTracker.register((ServerLevel) level, ground);
            level.m_5594_(null, ground, ModSounds.RIFT_ENTER.get(), SoundSource.BLOCKS, 3.0f, 0.5f);
        });

        sp.m_36335_().m_41524_(this, 400);                    // one use per 20 s
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_ || !(entity instanceof ServerPlayer sp)) return;
        // Rarely whispers to whoever carries it.
        if (level.f_46441_.m_188503_(9000) == 0) {
            HorrorSounds.playNear(sp, ModSounds.WHISPER.get(), 1.5, 0.35f, 0.7f + level.f_46441_.m_188501_() * 0.2f);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.lorvetia.pale_eye.desc1").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.lorvetia.pale_eye.desc2").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
