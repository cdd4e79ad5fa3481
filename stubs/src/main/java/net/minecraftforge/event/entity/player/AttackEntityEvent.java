// Stand-in for the host's class net.minecraftforge.event.entity.player.AttackEntityEvent: only what the mod uses.
package net.minecraftforge.event.entity.player;

public class AttackEntityEvent extends PlayerEvent {
}
