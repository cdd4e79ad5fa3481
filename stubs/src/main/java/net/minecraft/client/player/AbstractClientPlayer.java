// Stand-in for the host's class net.minecraft.client.player.AbstractClientPlayer: only what the mod uses.
package net.minecraft.client.player;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
}
