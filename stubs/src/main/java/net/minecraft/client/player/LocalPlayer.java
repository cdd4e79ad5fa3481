// Stand-in for the host's class net.minecraft.client.player.LocalPlayer: only what the mod uses.
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {
}
