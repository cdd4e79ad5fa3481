// Stand-in for the host's class net.minecraftforge.event.entity.player.PlayerEvent: only what the mod uses.
package net.minecraftforge.event.entity.player;

public class PlayerEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    public static class PlayerLoggedInEvent extends PlayerEvent {}
    public static class PlayerLoggedOutEvent extends PlayerEvent {}
    public static class PlayerRespawnEvent extends PlayerEvent {}
    public static class PlayerChangedDimensionEvent extends PlayerEvent {}
    public static class BreakSpeed extends PlayerEvent {}
}
