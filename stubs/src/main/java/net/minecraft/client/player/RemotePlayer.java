// Stand-in for the host's class net.minecraft.client.player.RemotePlayer: only what the mod uses.
package net.minecraft.client.player;

public class RemotePlayer extends AbstractClientPlayer {
}
