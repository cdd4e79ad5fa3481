/*
 * Ties the rift to loader events. A red portal entered from inside the rift starts the exit, one
 * entered from the overworld starts the trip in, and any other dimension is left alone. Beds are
 * refused in the rift. The rift's per-tick jobs are spread over separate ticks.
 */
package com.lorvetia.world.rift;

import com.lorvetia.world.portal.RedPortalEvent;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Everything the Red Rift needs from the loader, in one place: routing the red
 * portal, refusing every bed, running the director.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class RedRiftEvents {
    @SubscribeEvent
    public static void onRedPortal(RedPortalEvent.Entered e) {
        ServerLevel level = e.getLevel();
        // The rift check comes first; cancelling stops the portal's default handling once travel
        // takes over.
        if (RedRiftTravel.isAny(level)) {
            e.setCanceled(true);
            RedRiftTravel.beginExit(e.getPlayer(), level, e.getPos());
        } else if (level.m_46472_() == Level.f_46428_) {
            e.setCanceled(true);
            RedRiftTravel.begin(e.getPlayer(), level, e.getPos());
        }
    }

    /** Beds don't work in the rift. */
    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent e) {
        Player p = e.getEntity();
        if (!RedRiftTravel.isAny(p.m_9236_())) return;
        e.setResult(Player.BedSleepingProblem.NOT_POSSIBLE_HERE);
        // The message is sent only on the server side and shown above the hotbar.
        if (!p.m_9236_().f_46443_) {
            p.m_5661_(Component.m_237115_("message.lorvetia.red_rift.bed")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent e) {
        // Runs once per tick, at the END phase, on server rift levels only.
        if (e.phase != TickEvent.Phase.END
                || !(e.level instanceof ServerLevel sl) || !RedRiftTravel.isAny(sl)) return;
        if (sl.m_6907_().isEmpty()) return;     // no observer, no cost
        long t = sl.m_46467_();
        // Offsets 0, 10 and 15 within each 20-tick cycle, so population, blot waves and editor
        // events never fall on the same tick.
        if (t % 100 == 0) RedRiftDirector.populate(sl);   // every 5 seconds
        if (t % 20 == 10) RedRiftDirector.tickBlots(sl);
        // editor events once a second, not every tick
        if (t % 20 == 15 && RedRiftDirector.auto) EditorEvents.tick(sl);
    }

    private RedRiftEvents() {
    }
}
