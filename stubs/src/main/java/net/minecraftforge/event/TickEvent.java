// Stand-in for the host's class net.minecraftforge.event.TickEvent: only what the mod uses.
package net.minecraftforge.event;

public class TickEvent extends net.minecraftforge.eventbus.api.Event {
    public enum Phase { START, END }
    public static class ServerTickEvent extends TickEvent {}
    public static class ClientTickEvent extends TickEvent {}
    public static class LevelTickEvent extends TickEvent {}
    public static class PlayerTickEvent extends TickEvent {}
}
