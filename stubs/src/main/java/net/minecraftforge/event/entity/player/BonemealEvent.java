// Stand-in for the host's class net.minecraftforge.event.entity.player.BonemealEvent: only what the mod uses.
package net.minecraftforge.event.entity.player;

public class BonemealEvent extends PlayerEvent {
}
