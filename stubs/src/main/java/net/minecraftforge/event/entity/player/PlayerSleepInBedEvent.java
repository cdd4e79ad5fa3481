// Stand-in for the host's class net.minecraftforge.event.entity.player.PlayerSleepInBedEvent: only what the mod uses.
package net.minecraftforge.event.entity.player;

public class PlayerSleepInBedEvent extends PlayerEvent {
}
