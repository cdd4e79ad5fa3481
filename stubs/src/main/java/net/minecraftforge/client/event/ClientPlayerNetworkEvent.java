// Stand-in for the host's class net.minecraftforge.client.event.ClientPlayerNetworkEvent: only what the mod uses.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;

/** The client player joining or leaving a server. */
public abstract class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    private final LocalPlayer player;

    public ClientPlayerNetworkEvent(LocalPlayer player) {
        this.player = player;
    }

    public LocalPlayer getPlayer() { return player; }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player) { super(player); }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player) { super(player); }
    }
}
