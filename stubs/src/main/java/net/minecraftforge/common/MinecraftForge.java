// Stand-in for the host's class net.minecraftforge.common.MinecraftForge: only what the mod uses.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game's one bus: gameplay, tick, server and level events. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
