package com.lorvetia.horror;

import com.lorvetia.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class CompassEvents {
    private CompassEvents() {}

    /**
     * Player data flag. Once set, no later call gives another compass.
     */
    private static final String GOT = "gotCompass";

    /** Offers the compass on login; only a first join actually gets it. */
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Only server players are handled.
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        giveIfFirstTime(sp, false);
    }

    /**
     * Gives the compass if this player has never received one, either on a first join or when forced.
     *
     * @return true only when a compass is actually given.
     */
    public static boolean giveIfFirstTime(ServerPlayer sp, boolean force) {
        return giveIfFirstTime(sp, force, true);
    }

    /**
     * With announce false, the compass is still given but no chat message is sent.
     */
    public static boolean giveIfFirstTime(ServerPlayer sp, boolean force, boolean announce) {
        PlayerHorror h = PlayerHorror.of(sp);
        // The flag is checked before force, so even a forced call never gives a second compass.
        if (h.raw().m_128471_(GOT)) return false;
        // A first join has no recorded stat yet; force skips that check.
        boolean firstJoin = sp.m_8951_().m_13015_(
                Stats.f_12988_.m_12902_(Stats.f_144255_)) == 0;
        if (!firstJoin && !force) return false;
        ItemStack stack = new ItemStack(ModItems.RIFT_COMPASS.get());
        // If the first call returns false, the same stack is passed to m_36176_.
        if (!sp.m_150109_().m_36054_(stack)) {
            sp.m_36176_(stack, false);
        }
        // The flag is set and saved only after the stack is handed out.
        h.raw().m_128379_(GOT, true);
        h.save();
        if (announce) {
            sp.m_213846_(Component.m_237115_("message.lorvetia.compass.given")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
        return true;
    }
}
