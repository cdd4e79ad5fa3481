package com.lorvetia.world.portal;

import com.lorvetia.block.RiftBlock;
import com.lorvetia.horror.ServerTasks;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.lore.LoreBooks;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModItems;
import com.lorvetia.registry.ModSounds;

import java.util.ArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Вторая концовка: игрок отдаёт Закрытое Око, концовка отмечается в данных мира,
 * и все красные разрывы гаснут.
 */
public final class RedEnding {
    private RedEnding() {}

    /** Пытается завершить игру за игрока. false — концовка уже была или Ока нет. */
    public static boolean finish(ServerPlayer sp) {
        MinecraftServer server = sp.f_8924_;
        WorldHorrorData data = WorldHorrorData.get(server);
        // Checked before the Eye is looked for, so a repeat call after the ending takes nothing
        // from the player.
        if (data.ended()) {
            sp.m_213846_(Component.m_237115_("message.lorvetia.ending.done")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            return false;
        }
        // Поглощаем Око.
        if (!takeClosedEye(sp)) {
            sp.m_213846_(Component.m_237115_("message.lorvetia.ending.no_eye")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            return false;
        }
        // Marked only after the Eye is taken. From here on every later call stops at the first
        // check.
        data.markEnded();

        // Гаснут все красные разрывы.
        extinguishRedRifts(server, data);

        // Книга — игроку, который дошёл до конца.
        LoreBooks.giveEnding2(sp);

        sp.m_9236_().m_5594_(null, sp.m_20183_(),
                ModSounds.RIFT_ENTER.get(), SoundSource.PLAYERS, 1.5f, 0.3f);
        sp.m_213846_(Component.m_237115_("message.lorvetia.ending.close")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));

        // Короткая развязка через 80 тиков, через серверный планировщик.
        ServerTasks.schedule(server, 80, () -> {
            // The task runs 80 ticks later. The follow-up plays only if both checks on the player
            // still pass at that moment.
            if (sp.m_6084_() && !sp.m_9232_()) {
                sp.m_213846_(Component.m_237115_("message.lorvetia.ending.done")
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
                sp.m_9236_().m_5594_(null, sp.m_20183_(),
                        ModSounds.WHISPER.get(), SoundSource.PLAYERS, 0.8f, 0.4f);
            }
        });
        return true;
    }

    /** Ищет Закрытое Око во второй руке и в основном инвентаре, уменьшает стек. */
    static boolean takeClosedEye(ServerPlayer sp) {
        // The second hand is searched before the main inventory, so an Eye held there is spent
        // first. Only one item is removed from the first matching stack.
        for (ItemStack s : sp.m_150109_().f_35976_) {
            if (s.m_150930_(ModItems.CLOSED_EYE.get())) {
                s.m_41774_(1);
                return true;
            }
        }
        for (ItemStack s : sp.m_150109_().f_35974_) {
            if (s.m_150930_(ModItems.CLOSED_EYE.get())) {
                s.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Все зажжённые красные разрывы гаснут: блоки возвращаются в обычное состояние,
     * а записи о красных местах удаляются из данных мира.
     */
    private static void extinguishRedRifts(MinecraftServer server, WorldHorrorData data) {
        // Walks a copy because the loop removes sites from the data as it goes.
        for (WorldHorrorData.RedSite r : new ArrayList<>(data.redSites())) {
            ServerLevel level = server.m_129880_(r.dimension());
            // If the dimension cannot be found, the block is left alone, but the record is still
            // forgotten below.
            if (level != null) {
                // Чанк разрыва мог быть выгружен — догружаем перед чтением блока.
                level.m_46865_(r.pos());
                BlockState st = level.m_8055_(r.pos());
                // Only a rift block that is still red is rewritten. A record whose block is gone
                // or already dark is simply dropped.
                if (st.m_60713_(ModBlocks.RIFT.get()) && st.m_61143_(RiftBlock.RED)) {
                    level.m_7731_(r.pos(), st.m_61124_(RiftBlock.RED, false), 3);
                }
            }
            data.forgetRedSite(r.dimension(), r.pos());
        }
    }
}
