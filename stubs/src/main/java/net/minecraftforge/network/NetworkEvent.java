// Stand-in for the host's class net.minecraftforge.network.NetworkEvent: only what the mod uses.
package net.minecraftforge.network;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Context {}
}
