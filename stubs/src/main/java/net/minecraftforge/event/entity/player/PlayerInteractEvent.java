// Stand-in for the host's class net.minecraftforge.event.entity.player.PlayerInteractEvent: only what the mod uses.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent extends PlayerEvent {
    public static class RightClickBlock extends PlayerInteractEvent {}
    public static class RightClickItem extends PlayerInteractEvent {}
    public static class LeftClickBlock extends PlayerInteractEvent {}
}
