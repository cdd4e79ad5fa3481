// Stand-in for the host's class net.minecraftforge.event.entity.player.FillBucketEvent: only what the mod uses.
package net.minecraftforge.event.entity.player;

public class FillBucketEvent extends PlayerEvent {
}
