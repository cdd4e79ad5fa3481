// Stand-in for the host's class net.minecraftforge.event.level.BlockEvent: only what the mod uses.
package net.minecraftforge.event.level;

public class BlockEvent extends net.minecraftforge.eventbus.api.Event {
    public static class BreakEvent extends BlockEvent {}
    public static class EntityPlaceEvent extends BlockEvent {}
    public static class FarmlandTrampleEvent extends BlockEvent {}
    public static class BlockToolModificationEvent extends BlockEvent {}
}
